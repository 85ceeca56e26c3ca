package com.normevik.modulehygrothermograph.WiFi;

import android.content.Intent;
import android.os.Bundle;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.WiFiBaseInfo.WifiScanDeviceUtil;
import com.normevik.modulehygrothermograph.HumitureMainActivityWiFi;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

/**
 * Waits while the device screen connects to the thermo-hygrometer (WifiScanDeviceUtil): once connected the Wi-Fi
 * list opens; when it is not found the device screen shows again, with its "connect failed" state.
 */
public class WifiScanDeviceActivity extends BaseLanguageActivity {

    private WifiScanDeviceUtil wifiScanDeviceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent fail = new Intent(this, HumitureMainActivityWiFi.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        wifiScanDeviceUtil = new WifiScanDeviceUtil(this, fail, new Intent(this, WiFiInfoListActivity.class));
        setContentView(wifiScanDeviceUtil.getViewId());
        wifiScanDeviceUtil.initView(DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiScanDeviceUtil.onDestroy();
    }
}
