/*
 * Hosts the Wi-Fi network list screen. WiFiInfoListUtil supplies the layout and asks for scans,
 * and this activity relays its command bytes to the SphyDevice singleton and feeds device events
 * back to it. Scan results arrive as name and info events keyed by index, followed by a finish
 * signal. The first info event also triggers a one-time upload of a server host, port and path to
 * the device, with host and path split into packets of at most 14 bytes. The listener is
 * registered in onCreate and cleared in finish, and WiFiInputActivity is the next screen.
 */
package com.normevik.moduleWifiSphygmometer.WiFi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.moduleWifiSphygmometer.ble.SphyDevice;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListUtil;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListener;

import java.util.Arrays;

/**
 * WiFi列表页
 */
public class WiFiInfoListActivity extends BaseLanguageActivity implements WiFiInfoListener, WiFiInfoListUtil.OnListener {

    private WiFiInfoListUtil wiFiInfoListUtil;

    //服务器域名，ASCII字节数组
    private byte[] productIp = new byte[]{100, 101, 118, 105, 99, 101, 46, 105, 111, 116, 46, 101, 120, 97,
            109, 112, 108, 101};
    /**
     * A one-byte path payload, so setIpPath sends it as a single unsplit packet with type 0.
     */
    private byte[] IpPath = new byte[]{0};
    /**
     * Set on the first onWifiListInfo call and never reset, so host, port and path go out once per
     * activity instance even if later scans report more networks.
     */
    private boolean isSendIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().setWiFiInfoListener(this);
        }
        wiFiInfoListUtil = new WiFiInfoListUtil(this, new Intent(this, WiFiInputActivity.class), this);
        setContentView(wiFiInfoListUtil.getViewId());
        wiFiInfoListUtil.initView();
    }

    //接收SSID名称
    @Override
    public void onWifiListName(int index, String name) {
        wiFiInfoListUtil.onWifiListName(index, name);
    }

    //接收WiFi信息
    @Override
    public void onWifiListInfo(int index, String wiFiMac, int rssi, int normMAC, int metaState) {
        wiFiInfoListUtil.onWifiListInfo(index, wiFiMac, rssi, normMAC, metaState);
        //首次收到WiFi信息时发送服务器域名、端口和路径
        if (!isSendIp) {
            // The flag is set before sending, so if the device is null each send is a no-op, the
            // upload still counts as done, and nothing is retried.
            isSendIp = true;
            // The host is sent first, then the port, then the path.
            setIp(productIp);
            if (SphyDevice.getInstance() != null) {
                SphyDevice.getInstance().environmentPort(80);
            }
            setIpPath(IpPath);
        }
    }

    //接收当前的WiFi
    @Override
    public void onWiFiCurrentName(String currentWiFiName) {
        // trim drops only leading and trailing whitespace; spaces inside the SSID are kept.
        wiFiInfoListUtil.currentWiFiName(currentWiFiName.trim());///>去掉SSID空格
    }

    //收到设备发过来的结束信号
    @Override
    public void finishNum() {
        wiFiInfoListUtil.scanFinish();
    }

    //点击扫描WiFi
    @Override
    public void onClickScanWifi(byte[] data) {
        toSendData(data);
    }

    //获取到当前连接WiFi的名称
    @Override
    public void onGetWifiName(byte[] data) {
        toSendData(data);
    }

    //没获取到数据跳转到WiFi输入页面
    @Override
    public void onErrorNull(Intent intent) {
        // setClass only retargets the util's intent to the input screen, and any extras it carries
        // are kept.
        intent.setClass(this, WiFiInputActivity.class);
        startActivity(intent);
    }


    //发送指令
    private void toSendData(byte[] data) {
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().sendData(sendBleBean);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Unlike WiFiConfigActivity, super.finish runs first here and the listener is cleared
        // afterwards.
        super.finish();
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().setWiFiInfoListener(null);
        }
    }

    /**
     * 设置域名/IP
     *
     * @param ipOrName 格式:ASCII
     */
    private void setIp(byte[] ipOrName) {
        if (SphyDevice.getInstance() == null) return;

        // Payloads of up to 14 bytes go as one packet with type 0; longer ones are split by the
        // loop below.
        if (ipOrName.length <= 14) {//不超过14个字节直接发送
            SphyDevice.getInstance().environmentIp(0, ipOrName);//不分包传输
        } else {
            byte[] bytes = ipOrName;
            boolean finish = false;
            int offset = 0;
            int type=0;
            // Worked example: the 18-byte host gives a 14-byte packet with type 1, then a 4-byte
            // packet with type 0. A 28-byte payload gives 14 bytes with type 1, then 14 bytes with
            // type 0. Type 1 marks every packet but the last, and type 0 marks the last.
            do {
                if (bytes.length > 14) {
                    byte[] sendB = new byte[14];
                    System.arraycopy(ipOrName, offset, sendB, 0, 14);
                    type=1;
                    SphyDevice.getInstance().environmentIp(type, sendB);//分包传输
                    offset += 14;
                    // bytes is read only for its length, which equals the count of bytes still
                    // unsent after offset; its contents are a prefix of the input and are never
                    // sent.
                    bytes = Arrays.copyOf(ipOrName, ipOrName.length - offset);
                } else {
                    type=0;
                    // The last packet takes whatever remains, between 1 and 14 bytes.
                    byte[] sendB = new byte[ipOrName.length - offset];
                    System.arraycopy(ipOrName, offset, sendB, 0, sendB.length);
                    SphyDevice.getInstance().environmentIp(type, sendB);//分包传输
                    finish = true;
                }
            } while (!finish);
        }

    }

    /**
     * 设置IP路径
     *
     * @param ipPath 格式:ASCII
     */
    private void setIpPath(byte[] ipPath) {
        // Mirrors setIp but calls environmentUrl: the same 14-byte limit, with type 1 for each
        // non-final packet and type 0 for the last or only one.
        if (SphyDevice.getInstance() == null) return;

        if (ipPath.length <= 14) {//不超过14个字节直接发送
            SphyDevice.getInstance().environmentUrl(0, ipPath);//不分包传输
        } else {
            byte[] bytes = ipPath;
            boolean finish = false;
            int offset = 0;
            int type=0;
            do {
                if (bytes.length > 14) {
                    byte[] sendB = new byte[14];
                    System.arraycopy(ipPath, offset, sendB, 0, 14);
                    type=1;
                    SphyDevice.getInstance().environmentUrl(type, sendB);//分包传输
                    offset += 14;
                    bytes = Arrays.copyOf(ipPath, ipPath.length - offset);
                } else {
                    type=0;
                    byte[] sendB = new byte[ipPath.length - offset];
                    System.arraycopy(ipPath, offset, sendB, 0, sendB.length);
                    SphyDevice.getInstance().environmentUrl(type, sendB);//分包传输
                    finish = true;
                }
            } while (!finish);
        }

    }

}
