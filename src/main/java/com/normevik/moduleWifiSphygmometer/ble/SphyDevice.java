package com.normevik.moduleWifiSphygmometer.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigListener;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListener;

/**
 * The connected Wi-Fi blood-pressure monitor (type 56, which it also advertises as its cid).
 * <p>
 * MCU payloads (A7 frames with the cid 56), as this module writes them:
 * <pre>
 * app → device   01               battery: answer 02 status battery(1-100)
 *                03 unit          unit (0 mmHg, 1 kPa): answer 04 unit
 *                05               start measuring: the device answers with its command 06 00
 * device → app   06 cmd           0 measuring started, 1 stopped, 2 switched on, 3 switched off
 *                07 err           error code
 *                08 v..           pressure while measuring, 09 v.. the result; v = sysH sysL diaH diaL pul unit decimal
 * </pre>
 * The Wi-Fi set-up goes over the BLE module (A6, see BleDevice); the server the monitor reports to is set with
 * 8B type host.. (type 1 while more parts follow), 8D portH portL and 96 type path...
 */
public class SphyDevice extends BaseBleDeviceData {
    public static final int CID = 56;
    private static SphyDevice sInstance;
    private final BleDevice mBleDevice;
    private onNotifyData mOnNotifyData;
    private OnMcuParameterListener mOnMcuParameterListener;
    private WiFiConfigListener mWiFiConfigListener;
    private WiFiInfoListener mWiFiInfoListener;

    private SphyDevice(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
        bleDevice.setOnBleConnectListener(new OnBleConnectStatus() {
            @Override
            public void onBleConnectStatus(int type, int state, int heartRate) {
                if (mWiFiConfigListener != null) {
                    mWiFiConfigListener.onBleConnectStatus(state, -1);
                }
            }
        });
        bleDevice.setOnWifiInfoListener(new OnWifiInfoListener() {
            @Override
            public void onWifiListName(int index, String wifiName) {
                if (mWiFiInfoListener != null) {
                    mWiFiInfoListener.onWifiListName(index, wifiName);
                }
            }

            @Override
            public void onConnectedWifiName(String wifiName) {
                if (mWiFiInfoListener != null) {
                    mWiFiInfoListener.onWiFiCurrentName(wifiName);
                }
                if (mWiFiConfigListener != null) {
                    mWiFiConfigListener.onWiFiName(wifiName);
                }
            }

            @Override
            public void onWifiListInfo(int number, String wifiMac, int wifiSignal, int wifiSafe, int btnNum) {
                if (mWiFiInfoListener != null) {
                    mWiFiInfoListener.onWifiListInfo(number, wifiMac, wifiSignal, wifiSafe, btnNum);
                }
            }

            @Override
            public void onWifiScanFinish(int status) {
                if (mWiFiInfoListener != null) {
                    mWiFiInfoListener.finishNum();
                }
            }

            @Override
            public void onSetWifiNameOrPawOrConnectCallback(int status, int state) {
                if (mWiFiConfigListener != null) {
                    mWiFiConfigListener.onConfigState(status, state);
                }
            }

            @Override
            public void getSN(long did) {
                if (mWiFiConfigListener != null) {
                    mWiFiConfigListener.onDid(did);
                }
            }
        });
    }

    /**
     * The monitor on this connection; a new connection gets a new instance.
     */
    public static SphyDevice getInstance(BleDevice bleDevice) {
        if (sInstance == null || sInstance.mBleDevice != bleDevice) {
            sInstance = new SphyDevice(bleDevice);
        }
        return sInstance;
    }

    /**
     * The monitor last connected, or null.
     */
    public static SphyDevice getInstance() {
        return sInstance;
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (data.length == 0) {
            return;
        }
        switch (data[0]) {
            case 0x02:
                if (mOnMcuParameterListener != null && data.length >= 3) {
                    mOnMcuParameterListener.onMcuBatteryStatus(data[1] & 0xFF, data[2] & 0xFF);
                }
                break;
            case 0x06:
                if (mOnNotifyData != null && data.length >= 2) {
                    mOnNotifyData.getSphyCmd(data[1]);
                }
                break;
            case 0x07:
                if (mOnNotifyData != null && data.length >= 2) {
                    mOnNotifyData.getErr(data[1]);
                }
                break;
            case 0x08:
            case 0x09:
                if (mOnNotifyData != null && data.length >= 8) {
                    int sys = (data[1] & 0xFF) << 8 | data[2] & 0xFF;
                    int dia = (data[3] & 0xFF) << 8 | data[4] & 0xFF;
                    int pul = data[5] & 0xFF;
                    int unit = data[6] & 0xFF;
                    int decimal = data[7] & 0xFF;
                    if (data[0] == 0x08) {
                        mOnNotifyData.sphyDataNow(dia, sys, decimal, pul, unit);
                    } else {
                        mOnNotifyData.sphyData(dia, sys, decimal, pul, unit);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        mOnMcuParameterListener = listener;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mBleDevice.setOnBleVersionListener(listener);
    }

    public void setWiFiConfigListener(WiFiConfigListener listener) {
        mWiFiConfigListener = listener;
    }

    public void setWiFiInfoListener(WiFiInfoListener listener) {
        mWiFiInfoListener = listener;
    }

    /**
     * The BLE module's version and the units the monitor supports (OnBleVersionListener).
     */
    public void getDeviceVersion() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
    }

    public void getDeviceBatteryStatus() {
        sendMcu(new byte[]{0x01});
    }

    public void setUnit(byte unit) {
        sendMcu(new byte[]{0x03, unit});
    }

    public void startMeasuring() {
        sendMcu(new byte[]{0x05});
    }

    /**
     * The monitor's Wi-Fi state, answered to the WiFiConfigListener's onBleConnectStatus.
     */
    public void getBleState() {
        sendData(new SendBleBean(new byte[]{0x26}));
    }

    /**
     * @param type 1 while more parts of the host follow, 0 for the last
     */
    public void environmentIp(int type, byte[] ip) {
        sendData(new SendBleBean(withHead((byte) 0x8B, type, ip)));
    }

    public void environmentPort(int port) {
        sendData(new SendBleBean(new byte[]{(byte) 0x8D, (byte) (port >> 8), (byte) port}));
    }

    public void environmentUrl(int type, byte[] url) {
        sendData(new SendBleBean(withHead((byte) 0x96, type, url)));
    }

    private static byte[] withHead(byte cmd, int type, byte[] body) {
        byte[] data = new byte[body.length + 2];
        data[0] = cmd;
        data[1] = (byte) type;
        System.arraycopy(body, 0, data, 2, body.length);
        return data;
    }

    private void sendMcu(byte[] data) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * What the monitor reports about a measurement.
     */
    public interface onNotifyData {
        void getSphyCmd(byte cmd);

        void getErr(byte status);

        void sphyDataNow(int dia, int sys, int decimal, int pul, int unit);

        void sphyData(int dia, int sys, int decimal, int pul, int unit);
    }
}
