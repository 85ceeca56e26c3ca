/*
 * Wraps one BLE device for a temperature and humidity monitor. It sends short opcode frames to the
 * device and turns the frames the device notifies back into callbacks. One static instance is
 * built by init and fetched through getInstance. The constructor hooks the device's version,
 * connection and Wi-Fi listeners and passes their events to whichever BleDataCallBack,
 * WiFiInfoListener and WiFiConfigListener are set when each event fires. Incoming frames reach
 * onNotifyData, which switches on the first byte and unpacks little-endian timestamps and
 * sign-magnitude readings held in tenths. Outgoing commands go either through dataSend, which tags
 * the payload with cid in a SendMcuBean, or straight into a SendBleBean.
 */
package com.normevik.modulehygrothermograph.Ble;

import android.bluetooth.BluetoothGatt;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigListener;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each call to init replaces the singleton, so listeners and the callback set on an earlier
 * instance are not carried over and must be set again.
 */
public class HumitureBleData extends BaseBleDeviceData {
    private BleDevice bleDevice;
    private HumitureBleData mH;
    private BleDataCallBack bleDataCallBack;
    /**
     * Shared singleton; it is null until init runs and again after setNull.
     */
    private static HumitureBleData humitureBleData;
    private WiFiInfoListener wiFiInfoListener;
    private WiFiConfigListener wiFiConfigListener;
    /**
     * Put into every SendMcuBean that dataSend builds, so all opcode frames sent that way carry
     * the same cid.
     */
    private int cid;

    private HumitureBleData(BleDevice bleDevice, int cid) {
        super(bleDevice);
        this.bleDevice = bleDevice;
        this.cid = cid;
        // Priority and MTU are requested only when a GATT handle already exists; otherwise the
        // device keeps its current settings.
        if (bleDevice.getBluetoothGatt() != null) {
            //请求最高优先级
            bleDevice.getBluetoothGatt().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            //设置发送的大小
            bleDevice.getBluetoothGatt().requestMtu(0x96);
        }
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                if (bleDataCallBack != null) {
                    bleDataCallBack.onVersion(version);
                }
            }
        });
        // Relays only the connection state, with -1 as the second argument to the config listener,
        // unlike the 0x17 frame, which passes the device's own function state byte.
        bleDevice.setOnBleConnectListener(new OnBleConnectStatus() {
            @Override
            public void onBleConnectStatus(int type, int state, int heart_rate) {
                if (bleDataCallBack != null) {
                    bleDataCallBack.onBleConnectStatus(state);
                }
                if (wiFiConfigListener != null) {
                    wiFiConfigListener.onBleConnectStatus(state, -1);
                }
            }
        });

        bleDevice.setOnWifiInfoListener(new OnWifiInfoListener() {

            @Override
            public void onWifiListName(int index, String wifiName) {
                if (wiFiInfoListener != null) {
                    wiFiInfoListener.onWifiListName(index, wifiName);
                }
            }

            // The connected Wi-Fi name goes to all three receivers, and each one is checked for
            // null on its own.
            @Override
            public void onConnectedWifiName(String wifiName) {
                if (wiFiInfoListener != null) {
                    wiFiInfoListener.onWiFiCurrentName(wifiName);
                }
                if (wiFiConfigListener != null) {
                    wiFiConfigListener.onWiFiName(wifiName);
                }
                if (bleDataCallBack != null) {
                    bleDataCallBack.onWifiName(wifiName);
                }
            }

            @Override
            public void getSelectWifiMac(String mac) {

            }

            @Override
            public void getSelectWifiPaw(String paw) {

            }

            @Override
            public void onWifiListInfo(int number, String wifiName, int wifiSignal, int wifiSafe, int btnNum) {
                if (wiFiInfoListener != null) {
                    wiFiInfoListener.onWifiListInfo(number, wifiName, wifiSignal, wifiSafe, btnNum);
                }
            }

            @Override
            public void onScanWiFiStatus(int code) {

            }

            // The scan status value is dropped; the info listener is only told that the list is
            // finished.
            @Override
            public void onWifiScanFinish(int status) {

                if (wiFiInfoListener != null) {
                    wiFiInfoListener.finishNum();
                }
            }

            @Override
            public void onSetWifiNameOrPawOrConnectCallback(int status, int state) {
                if (wiFiConfigListener != null) {
                    wiFiConfigListener.onConfigState(status, state);
                }
            }

            @Override
            public void getSN(long did) {
                if (wiFiConfigListener != null) {
                    wiFiConfigListener.onDid(did);
                }
            }

        });
    }


    /**
     * The earlier instance is not released here; the new object only takes over the static
     * reference.
     */
    public static void init(BleDevice bleDevice, int cid) {
        humitureBleData = null;
        humitureBleData = new HumitureBleData(bleDevice, cid);

    }


    public static HumitureBleData getInstance() {
        return humitureBleData;
    }

    /**
     * Clears only the static reference; this object's listeners stay attached to the BleDevice.
     */
    public void setNull() {
        humitureBleData = null;
    }

    public void setBleDataCallBack(BleDataCallBack bleDataCallBack) {
        this.bleDataCallBack = bleDataCallBack;
    }

    /**
     * Nothing is decoded when no BleDataCallBack is set, including 0x17 frames meant for the Wi-Fi
     * config listener. Opcodes with no case are ignored.
     */
    @Override
    public void onNotifyData(byte[] data, int state) {
        BleLog.e("接收到的数据" + BleStrUtils.byte2HexStr(data));
        if (bleDataCallBack != null) {
            int battery;
            // The mask makes the opcode unsigned so that values such as 0x81 match their case
            // labels.
            switch (data[0] & 0xFF) {
                case 0x81://功能列表
                    // Each feature flag is one bit of data[1], shifted down to 0 or 1. For example
                    // 0x05 gives temp 1, humi 0, humiCalibrate 1 and the rest 0.
                    bleDataCallBack.onFunctionList(data[1] & 0x01, (data[1] & 0x02) >> 1, (data[1] & 0x04) >> 2, (data[1] & 0x08) >> 3, (data[1] & 0x10) >> 4, (data[1] & 0x20) >> 5, (data[1] & 0x40) >> 6, data);
                    break;
                case 0x02://设备状态
                case 0x31://设备状态(BM)
                    // The timestamp is little-endian in data[2..5]. The top byte is widened to
                    // long so the shift by 24 cannot turn negative.
                    battery = data[1] & 0xFF;
                    long timestamp = ((long) (data[5] & 0xFF)) << 24;//左移
                    int time1 = (data[4] & 0xFF) << 16;//左移
                    int time2 = (data[3] & 0xFF) << 8;//左移
                    int time3 = (data[2] & 0xFF);
                    // Bit 7 of data[7] is the sign, and the value is an unsigned count of tenths.
                    // For example data[6]=0xFA and data[7]=0x80 give 250, which becomes -25.0.
                    int tempSign = (data[7] & 0x80) >> 7;//温度正负

                    int temperature = (data[6] & 0xFF);//温度1
                    int temperature1 = ((data[7] & 0x7F) << 8) + (temperature);//温度
                    // Humidity is little-endian in data[8..9], in tenths. For example 0x58, 0x02
                    // gives 600, which becomes 60.0.
                    int humidity2 = (data[8] & 0xFF);//湿度2
                    int humidity1 = ((data[9] & 0xFF) << 8);//湿度1
                    if (data[0] == 0x02) {
                        float temp1 = (float) temperature1 / 10f;//温度
                        if (tempSign == 1) {
                            temp1 = 0 - temp1;
                        }
                        // Formatting to one decimal and parsing back rounds the float to tenths.
                        // Locale.US keeps '.' as the separator so parseFloat can read the string.
                        temp1 = Float.parseFloat(strFloat(temp1));
                        float humidity = (float) (humidity1 + humidity2) / 10f;//湿度
                        humidity = Float.parseFloat(strFloat(humidity));
                        timestamp = timestamp + time1 + time2 + time3;

                        bleDataCallBack.onDeviceStatus(battery, timestamp, temp1, humidity);
                    } else {
                        // For the 0x31 frame, bit 6 of data[7] is the unit flag and only the low
                        // six bits belong to the value. For example data[7]=0x41 and data[6]=0x2C
                        // give unit 1 and 300, which becomes 30.0.
                        int tempUnit = (data[7] & 0x40) >> 6;//温度单位
                        int temperature3 = (data[7] & 0x3F) << 8;//温度
                        temperature3 += temperature;
                        float temp1 = (float) temperature3 / 10f;//温度
                        if (tempSign == 1) {
                            temp1 = 0 - temp1;
                        }
                        temp1 = Float.parseFloat(strFloat(temp1));
                        float humidity = (float) (humidity1 + humidity2) / 10f;//湿度
                        humidity = Float.parseFloat(strFloat(humidity));
                        timestamp = timestamp + time1 + time2 + time3;
                        // 时间全为0xFF时使用当前时间
                        if ((data[2] & 0xFF) == 0xFF && (data[3] & 0xFF) == 0xFF &&
                                (data[4] & 0xFF) == 0xFF && (data[5] & 0xFF) == 0xFF) {
                            timestamp = System.currentTimeMillis() / 1000;
                        }

                        bleDataCallBack.onDeviceStatusBM(battery, timestamp, temp1, tempUnit, humidity);
                    }

                    break;
                case 0x06:
                    offLineRecord(data);
                    break;
                case 0x32:
                    offLineRecordBM(data);
                    break;
                case 0x0B:
                    // Each offset is one byte: bit 7 is the sign and the low seven bits are
                    // tenths. For example 0x85 gives -0.5 and 0x7F gives 12.7.
                    int calTemperature = (data[2] & 0x80) >> 7;
                    float temperature0 = ((data[2] & 0x7F) / 10f);
                    if (calTemperature != 0) {
                        temperature0 = 0 - temperature0;
                    }

                    int calHumidity = (data[3] & 0x80) >> 7;
                    float humidity0 = ((data[3] & 0x7F) / 10f);
                    if (calHumidity != 0) {
                        humidity0 = 0 - humidity0;
                    }
                    int calPressure = (data[4] & 0x80) >> 7;
                    float pressure0 = ((data[4] & 0x7F) / 10f);
                    if (calPressure != 0) {
                        pressure0 = 0 - pressure0;
                    }
                    bleDataCallBack.onCalibration(temperature0, humidity0, pressure0);

                    break;
                case 0x25://提醒时间状态
                    bleDataCallBack.onTellTimeState((data[2] & 0xFF) == 1);
                    break;
                case 0x15://回复上下报时间间隔
                    // The interval is big-endian in data[1..2]. For example 0x01, 0x2C gives 300.
                    int timeSpa = ((data[1] & 0xFF) << 8) + (data[2] & 0xFF);
                    bleDataCallBack.onReportTime(timeSpa);
                    break;
                case 0x27://夜灯开关
                    bleDataCallBack.onNightLightState((data[2] & 0xFF) == 1);
                    break;
                case 0x12://报警阀值
                    boolean open = (data[1] & 0xFF) == 1;//开关
                    // Thresholds are big-endian tenths. Temperature bounds use bit 7 of the high
                    // byte as the sign, while the humidity bounds in data[7..10] are unsigned. The
                    // second alarm switch is data[6].
                    float maxTemp = ((data[2] & 0x7F) << 8) + (data[3] & 0xFF);
                    maxTemp = maxTemp / 10;
                    if ((data[2] & 0x80) >> 7 != 0) {
                        maxTemp = 0 - maxTemp;
                    }
                    float minTemp = ((data[4] & 0x7F) << 8) + (data[5] & 0xFF);
                    minTemp = minTemp / 10;
                    if ((data[4] & 0x80) >> 7 != 0) {
                        minTemp = 0 - minTemp;
                    }

                    float maxHumid = ((data[7] & 0xFF) << 8) + (data[8] & 0xFF);
                    maxHumid = maxHumid / 10;
                    float minHumid = ((data[9] & 0xFF) << 8) + (0xFF & data[10]);
                    minHumid = minHumid / 10;
                    bleDataCallBack.onWarmConfig(open, maxTemp, minTemp, (data[6] & 0xFF) == 1, maxHumid, minHumid);
                    break;
                case 0x23://闹钟
                    // The frame is forwarded only when data[1] is 3. The time is turned into
                    // seconds since midnight, so 07:30:15 gives 27015.
                    int alarm_num = (data[1] & 0xFF);//提醒项目
                    int model = (data[2] & 0xFF);//提醒id
                    int date = (data[3] & 0xFF);
                    int hour = (data[4] & 0xFF);
                    int min = (data[5] & 0xFF);
                    int sec = (data[6] & 0xFF);
                    int isOpen = 0xFF & data[7];
                    if (alarm_num == 0x3) {
                        bleDataCallBack.onAlarmClock(model, date, hour * 60 * 60 + min * 60 + sec, isOpen);
                    }
                    break;
                case 0x2B://上下报单位
                    int unit = (data[2] & 0xFF);
                    bleDataCallBack.onUnit(unit);
                    break;
                case 0x29://背光灯
                    boolean open1 = (data[2] & 0xFF) == 1;//开关
                    int type = data[3] & 0xFF;//开关方式
                    bleDataCallBack.onBgLightState(open1, type);
                    break;
                case 0x41:
                    bleDataCallBack.onRemoveData(data[1] & 0xFF);
                    break;
                case 0x17://连接状态
                    // Byte 2 is skipped; data[1] and data[3] go to the config listener, and only
                    // data[1] goes to the callback.
                    int appWifiCode = data[1] & 0xFF;
                    int functionState = (data[3] & 0xFF);
                    if (wiFiConfigListener != null) {
                        wiFiConfigListener.onBleConnectStatus(appWifiCode, functionState);
                    }
                    if (bleDataCallBack != null) {
                        bleDataCallBack.onBleConnectStatus(appWifiCode);
                    }
                    break;
            }
        }

    }

    /**
     * 离线记录
     */
    private void offLineRecord(byte[] data) {

        long remember_num = ((long) (data[4] & 0xFF)) << 24;//左移
        int remember_num1 = (data[3] & 0xFF) << 16;//左移
        int remember_num2 = (data[2] & 0xFF) << 8;//左移
        int remember_num3 = (data[1] & 0xFF);
        long total_num = ((long) (data[8] & 0xFF)) << 24;//左移
        int total_num1 = (data[7] & 0xFF) << 16;//左移
        int total_num2 = (data[6] & 0xFF) << 8;//左移
        int total_num3 = (data[5] & 0xFF);
        byte[] buf = new byte[data.length - 9];
        System.arraycopy(data, 9, buf, 0, buf.length);
        // Each record has a 4-byte little-endian timestamp, 2 bytes of sign-magnitude temperature
        // and 2 bytes of little-endian humidity, the same as the 0x02 status frame.
        for (int i = 0; i < buf.length / 8; i++) {
            long timestamp = ((long) (buf[3 + i * 8] & 0xFF)) << 24;//左移
            int time1 = (buf[2 + i * 8] & 0xFF) << 16;//左移
            int time2 = (buf[1 + i * 8] & 0xFF) << 8;//左移
            int time3 = (buf[i * 8] & 0xFF);

            int tempSign = (buf[5 + i * 8] & 0x80) >> 7;//温度正负
            int temperature = (buf[4 + i * 8] & 0xFF);//温度1
            int temperature1 = ((buf[5 + i * 8] & 0x7F) << 8) + (temperature);//温度

            int humidity2 = (buf[6 + i * 8] & 0xFF);//湿度2
            int humidity1 = ((buf[7 + i * 8] & 0xFF) << 8);//湿度1

            timestamp = timestamp + time1 + time2 + time3;
            float temp = (float) temperature1 / 10f;//温度
            if (tempSign == 1) {
                temp = 0 - temp;
            }
            temp = Float.parseFloat(String.format(Locale.US, "%.1f", temp));
            float humidity = (float) (humidity1 + humidity2) / 10f;
            humidity = Float.parseFloat(String.format(Locale.US, "%.1f", humidity));

            bleDataCallBack.onOffLineRecord(timestamp, temp, humidity);
        }
        remember_num = remember_num + remember_num1 + remember_num2 + remember_num3;
        total_num = total_num + total_num1 + total_num2 + total_num3;
        // The counts are reported once, after every record in this frame has been delivered.
        bleDataCallBack.onOffLineRecordNum(remember_num, total_num);
    }

    /**
     * 离线记录
     */
    private void offLineRecordBM(byte[] data) {

        long remember_num = ((long) (data[4] & 0xFF)) << 24;//左移
        int remember_num1 = (data[3] & 0xFF) << 16;//左移
        int remember_num2 = (data[2] & 0xFF) << 8;//左移
        int remember_num3 = (data[1] & 0xFF);
        long total_num = ((long) (data[8] & 0xFF)) << 24;//左移
        int total_num1 = (data[7] & 0xFF) << 16;//左移
        int total_num2 = (data[6] & 0xFF) << 8;//左移
        int total_num3 = (data[5] & 0xFF);
        byte[] buf = new byte[data.length - 9];
        System.arraycopy(data, 9, buf, 0, buf.length);
        for (int i = 0; i < buf.length / 8; i++) {
            long timestamp = ((long) (buf[3 + i * 8] & 0xFF)) << 24;//左移
            int time1 = (buf[2 + i * 8] & 0xFF) << 16;//左移
            int time2 = (buf[1 + i * 8] & 0xFF) << 8;//左移
            int time3 = (buf[i * 8] & 0xFF);

            int tempSign = (buf[5 + i * 8] & 0x80) >> 7;//温度正负
            int tempUnit = (buf[5 + i * 8] & 0x40) >> 6;//温度单位
            int temperature = (buf[4 + i * 8] & 0xFF);//温度1
            int temperature1 = ((buf[5 + i * 8] & 0x3F) << 8) + (temperature);//温度

            int humidity2 = (buf[6 + i * 8] & 0xFF);//湿度2
            int humidity1 = ((buf[7 + i * 8] & 0xFF) << 8);//湿度1

            timestamp = timestamp + time1 + time2 + time3;
            float temp = (float) temperature1 / 10f;//温度
            if (tempSign == 1) {
                temp = 0 - temp;
            }
            temp = Float.parseFloat(String.format(Locale.US, "%.1f", temp));
            float humidity = (float) (humidity1 + humidity2) / 10f;
            humidity = Float.parseFloat(String.format(Locale.US, "%.1f", humidity));

            bleDataCallBack.onOffLineRecordBM(timestamp, temp, tempUnit, humidity);
        }
        remember_num = remember_num + remember_num1 + remember_num2 + remember_num3;
        total_num = total_num + total_num1 + total_num2 + total_num3;
        bleDataCallBack.onOffLineRecordNum(remember_num, total_num);
    }

    /**
     * Answers a page of offline records: 0 the transfer is complete, 1 more pages follow.
     */
    public void sendOfflineStatus(int status) {
        dataSend(new byte[]{0x07, (byte) status});
    }

    /**
     * Sends opcode 0x05 followed by the low 32 bits of time, little-endian. For example 0x12345678
     * goes out as 78 56 34 12.
     */
    public void getOffLineRecord(long time) {
        byte[] cmd = new byte[5];
        cmd[0] = 0x05;
        cmd[4] = (byte) ((time & 0xFF000000L) >> 24);
        cmd[3] = (byte) ((time & 0xFF0000) >> 16);
        cmd[2] = (byte) ((time & 0xFF00) >> 8);
        cmd[1] = (byte) ((time & 0xFF));
        dataSend(cmd);

    }

    /**
     * Receives decoded frames on whatever thread calls onNotifyData. Methods with default bodies
     * may be left out; the others must be implemented.
     */
    public interface BleDataCallBack {

        /**
         * 返回设备状态
         *
         * @param timestamp  时间截
         * @param temp       温度
         * @param humidity   湿度
         */
        void onDeviceStatus(int status, long timestamp, float temp, float humidity);

        /**
         * 离线记录
         *
         * @param timestamp 时间戳
         * @param temp      温度
         * @param humidity  湿度
         */
        void onOffLineRecord(long timestamp, float temp, float humidity);

        /**
         * Called once per record of a 0x32 frame, with the unit bit from that record.
         */
        default void onOffLineRecordBM(long timestamp, float temp, int tempUnit, float humidity) {
        }

        /**
         * @param remember_num 记录编号
         * @param total_num    记录总数
         */
        void onOffLineRecordNum(long remember_num, long total_num);

        /**
         * 设备状态(BM)
         */
        default void onDeviceStatusBM(int sta, long timestamp, float temp, int tempUnit, float humidity) {
        }

        default void onRemoveData(int status) {
        }

        default void onWifiName(String mac) {
        }

        void onVersion(String version);

        default void onBleConnectStatus(int state) {
        }

        void onWarmConfig(boolean open, float maxTemp, float minTemp, boolean open2, float maxHumid, float minHumid);

        /**
         * 闹钟
         *
         * @param alarm_num 闹钟项目
         * @param model     提醒方式
         * @param date      日期
         * @param isOpen    0~6 7个定时开关 1开0关
         */
        default void onAlarmClock(int alarm_num, int model, int date, int isOpen) {
        }

        /**
         * 校准
         *
         * @param temperature0 -25.5 ~ +25.5
         * @param humidity0    -25.5 ~ +25.5
         * @param pressure0    -25.5 ~ +25.5
         */
        default void onCalibration(float temperature0, float humidity0, float pressure0) {
        }

        /**
         * 上下报时间间隔
         */
        void onReportTime(int time);

        /**
         * 是否开启提醒
         */
        default void onTellTimeState(boolean state) {
        }

        /**
         * 是否开启夜灯
         */
        default void onNightLightState(boolean open) {
        }

        /**
         * 是否开启背光灯
         *
         * @param time 屏幕返回时间
         */
        default void onBgLightState(boolean open, int time) {
        }

        /**
         * 功能列表
         *
         * @param temp           温度
         * @param humi           湿度
         * @param humiCalibrate  湿度校准
         * @param tempCalibrate  温度校准
         * @param pressure       大气压
         * @param pressureAlarm  压力报警
         * @param backlightTimer 背光时间
         */
        default void onFunctionList(int temp, int humi, int humiCalibrate, int tempCalibrate, int pressure, int pressureAlarm, int backlightTimer, byte[] data) {
        }

        /**
         * 上下报单位
         */
        default void onUnit(int unit) {
        }

    }


    /**
     * 实时
     */
    public void getDeviceStatus() {
        // The device answers with a status frame that onNotifyData decodes, either 0x02 or 0x31.
        dataSend(new byte[]{0x01});

    }

    /**
     * 清除数据
     */
    public void removeData() {
        dataSend(new byte[]{0x40});

    }


    /**
     * 获取连接的WiFi信息
     */
    public void getConnectWifiName() {
        // Sent as a raw SendBleBean without cid. A reply arrives through onConnectedWifiName.
        byte[] data = new byte[]{(byte) 0x94};
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        sendData(sendBleBean);
    }

    /**
     * 查询手机连接wifi状态
     */
    public void getBleState() {
        dataSend(new byte[]{0x16});
    }


    /**
     * 查询手机连接wifi状态
     */
    public void queryBleStatus() {
        byte[] data = new byte[]{0x26};
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        sendData(sendBleBean);

    }

    /**
     * 获取温度报警配置信息
     */
    public void getWarmConfig() {
        dataSend(new byte[]{0x11});
    }

    /**
     * Every command sent through here carries the cid given to init.
     */
    public void dataSend(byte[] data) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(cid, data);
        sendData(sendMcuBean);
    }

    /**
     * 同步时间
     */
    public void synTime() {
        // The process default time zone is switched to GMT+0 while the frame is built and set back
        // to the saved zone afterwards.
        SendBleBean sendBleBean = new SendBleBean();
        TimeZone initialTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+0"));
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        long second = date.getTime() / 1000;
        // Epoch seconds are written little-endian into bytes 1..4 after opcode 0x45.
        byte[] data = new byte[5];
        data[0] = 0x45;
        data[4] = (byte) ((second & 0xFF000000L) >> 24);
        data[3] = (byte) ((second & 0xFF0000) >> 16);
        data[2] = (byte) ((second & 0xFF00) >> 8);
        data[1] = (byte) ((second & 0xFF));
        sendBleBean.setHex(data);
        sendData(sendBleBean);
        TimeZone.setDefault(initialTimeZone);
    }


    /**
     * 请求获取APP端信息
     */
    public void getAppInfo() {
        dataSend(new byte[]{});
    }


    /**
     * 设置监听
     */
    public void setWiFiInfoListener(WiFiInfoListener wifiInfoListener) {
        this.wiFiInfoListener = wifiInfoListener;
    }


    /**
     * 设置配网监听
     */
    public void setWiFiConfigListener(WiFiConfigListener wiFiConfigListener) {
        this.wiFiConfigListener = wiFiConfigListener;
    }

    /**
     * 获取版本地址
     */
    public void getVersion() {
        SendBleBean sendBleBean = new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion());
        sendData(sendBleBean);
    }

    /**
     * 设置环境信息 IP
     *
     * @param app 0为正式服 1为测试环境
     * @param ip  IP内容
     */
    public void environmentIp(int app, byte[] ip) {
        // The frame is 0x8B, then the mode byte, then the raw IP bytes. With a null ip only the
        // opcode is sent.
        byte[] data;
        if (ip != null) {
            data = new byte[ip.length + 2];
            data[0] = (byte) 0x8B;
            data[1] = (byte) app;//运行模式区分 0 生产 1测试 2 开发
            System.arraycopy(ip, 0, data, 2, ip.length);
        } else {
            data = new byte[]{(byte) 0x8B};
        }
        sendA6(data);
    }

    /**
     * 设置环境信息 URL
     *
     * @param app 0为正式服 1为测试环境
     * @param url URL内容
     */
    public void environmentUrl(int app, byte[] url) {
        // The frame is 0x96, then the mode byte, then the URL bytes. With a null url only the
        // opcode is sent.
        byte[] data;
        if (url != null) {
            data = new byte[url.length + 2];
            data[0] = (byte) 0x96;
            data[1] = (byte) app;//运行模式区分 0 生产 1测试 2 开发
            System.arraycopy(url, 0, data, 2, url.length);
        } else {
            data = new byte[]{(byte) 0x96};
        }
        sendA6(data);
    }


    /**
     * 设置环境信息 Port
     *
     * @param port 端口号
     */
    public void environmentPort(int port) {
        byte[] data;
        data = new byte[]{};
        sendA6(data);
    }

    //发送A6命令
    private void sendA6(byte[] data) {
        // Sends the bytes as they are, without the cid that dataSend adds.
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        sendData(sendBleBean);
    }

    private String strFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }


    /**
     * 查找设备
     *
     * @param times 单位分钟
     */
    public void findDevice(int times) {
        // A 14-byte frame: opcode, then times truncated to one byte, then zeros.
        byte[] bytes = new byte[14];
        bytes[0] = 0x2C;
        bytes[1] = (byte) times;
        bytes[2] = 0;
        dataSend(bytes);
    }


    /**
     * 设置是否提示音
     *
     * @param open true开  false关
     */
    public void setSound(boolean open) {
        // The third byte is inverted: open sends 0 and closed sends 1.
        dataSend(new byte[]{0x20, 0x01, (byte) (open ? 0 : 1)});
    }

}
