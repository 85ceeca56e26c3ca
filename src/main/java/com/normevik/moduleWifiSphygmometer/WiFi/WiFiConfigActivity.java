/*
 * Hosts the Wi-Fi setup screen for the current sphygmometer device. WiFiConfigUtils supplies the
 * layout and builds each command, and this activity relays bytes and events between it and the
 * SphyDevice singleton. Outgoing commands from the util's callbacks all go through sendData, and
 * device events arriving through WiFiConfigListener are passed straight back to the util. The
 * activity registers as the device's listener in onCreate and clears that registration in finish,
 * so it gets events only while open. The util is also handed an Intent for WiFiInfoListActivity as
 * the next screen.
 */
package com.normevik.moduleWifiSphygmometer.WiFi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.moduleWifiSphygmometer.ble.SphyDevice;
import com.normevik.moduleWifiSphygmometer.db.SPSphy;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigListener;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigUtils;

import java.util.List;

/**
 * WiFi配置页
 */
public class WiFiConfigActivity extends BaseLanguageActivity implements WiFiConfigUtils.Listener, WiFiConfigListener {

    private WiFiConfigUtils wiFiConfigUtils;//配网页相关操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The singleton may be null; every device call in this class is guarded the same way and
        // is silently skipped when it is.
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().setWiFiConfigListener(this);
        }
        String deviceId = SPSphy.getInstance().getSphyDeviceId();//读取当前设备ID
        DBHelper dbHelper = DBHelper.getInstance();
        // The stored id is parsed as a decimal long, so a null or non-numeric value makes
        // parseLong throw NumberFormatException and onCreate stops before any layout is set.
        Device findDevice = dbHelper.findDevice(Long.parseLong(deviceId));

        // The util has to exist before setContentView because it supplies the layout id, and
        // initView runs only after that layout is set.
        wiFiConfigUtils = new WiFiConfigUtils(this, findDevice, new Intent(this, WiFiInfoListActivity.class), this);
        setContentView(wiFiConfigUtils.getViewId());
        wiFiConfigUtils.initView();
    }

    @Override
    public void onSendMac(byte[] mac) {
        sendData(mac);
    }

    @Override
    public void onSendPaw(List<byte[]> pawList) {
        byte[] hex;
        // Packets are sent one at a time in list order; an empty list sends nothing.
        for (int i = 0; i < pawList.size(); i++) {
            hex = pawList.get(i);
            sendData(hex);
        }
    }
    //开始连接
    @Override
    public void onStartConnect(byte[] data) {
        sendData(data);
    }

    //WiFi名称校验
    @Override
    public void onCheckWiFiName(byte[] data) {
        sendData(data);
    }

    //设备ID校验
    @Override
    public void onCheckDeviceId(byte[] data) {
        sendData(data);
    }

    //获取WiFi连接状态
    @Override
    public void onSpecialGetWiFiState() {
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().getBleState();
        }
    }

    //发送蓝牙指令
    private void sendData(byte[] data) {
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().sendData(sendBleBean);
        }
    }

    //接收配网状态
    @Override
    public void onConfigState(int state, int ssidOrPwd) {
        wiFiConfigUtils.onConfigState(state, ssidOrPwd);
    }

    //接收蓝牙状态
    @Override
    public void onBleConnectStatus(int state, int errorType) {
        wiFiConfigUtils.onBleConnectStatus(state, errorType);
    }

    //接收WiFi名称
    @Override
    public void onWiFiName(String wiFiName) {
        wiFiConfigUtils.onWiFiName(wiFiName);
    }

    //接收DID
    @Override
    public void onDid(long did) {
        wiFiConfigUtils.onDid(did);
    }

    @Override
    public void finish() {
        // Clearing the listener stops the device from calling back into this closing activity, and
        // it is done before super.finish.
        if (SphyDevice.getInstance() != null) {
            SphyDevice.getInstance().setWiFiConfigListener(null);
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button closes the screen through finish, so the listener is cleared as
        // well; other items go to the base class.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
