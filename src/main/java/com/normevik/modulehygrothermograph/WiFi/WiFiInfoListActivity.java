package com.normevik.modulehygrothermograph.WiFi;

import android.content.Intent;
import android.os.Bundle;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListUtil;
import com.normevik.modulebase.WiFiBaseInfo.WiFiInfoListener;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;

/**
 * The Wi-Fi networks the connected thermo-hygrometer finds (WiFiInfoListUtil); the picked one goes on to
 * WiFiConfigActivity.
 */
public class WiFiInfoListActivity extends BaseLanguageActivity implements WiFiInfoListener, WiFiInfoListUtil.OnListener {

    private WiFiInfoListUtil wiFiInfoListUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setWiFiInfoListener(this);
        }
        wiFiInfoListUtil = new WiFiInfoListUtil(this, new Intent(this, WiFiConfigActivity.class), this);
        setContentView(wiFiInfoListUtil.getViewId());
        wiFiInfoListUtil.initView();
    }

    @Override
    public void onWifiListName(int index, String name) {
        wiFiInfoListUtil.onWifiListName(index, name);
    }

    @Override
    public void onWifiListInfo(int index, String wiFiMac, int rssi, int type, int result) {
        wiFiInfoListUtil.onWifiListInfo(index, wiFiMac, rssi, type, result);
    }

    @Override
    public void onWiFiCurrentName(String currentWiFiName) {
        wiFiInfoListUtil.currentWiFiName(currentWiFiName.trim());
    }

    @Override
    public void finishNum() {
        wiFiInfoListUtil.scanFinish();
    }

    @Override
    public void onClickScanWifi(byte[] data) {
        toSendData(data);
    }

    @Override
    public void onGetWifiName(byte[] data) {
        toSendData(data);
    }

    @Override
    public void onErrorNull(Intent intent) {
        intent.setClass(this, WiFiConfigActivity.class);
        startActivity(intent);
    }

    private void toSendData(byte[] data) {
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().sendData(sendBleBean);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setWiFiInfoListener(null);
        }
    }
}
