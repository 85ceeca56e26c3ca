package com.normevik.modulehygrothermograph.WiFi;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigListener;
import com.normevik.modulebase.WiFiBaseInfo.WiFiConfigUtils;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

import java.util.List;

/**
 * Wi-Fi set-up of the thermo-hygrometer (WiFiConfigUtils): shows the device's Wi-Fi state; started with the
 * network picked from the list, it asks for its password (none for an open network) and sends both to the device.
 */
public class WiFiConfigActivity extends BaseLanguageActivity implements WiFiConfigUtils.Listener, WiFiConfigListener {

    private WiFiConfigUtils wiFiConfigUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setWiFiConfigListener(this);
        }
        wiFiConfigUtils = new WiFiConfigUtils(this, DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId()),
                new Intent(this, WiFiInfoListActivity.class), this);
        setContentView(wiFiConfigUtils.getViewId());
        final Intent intent = getIntent();
        if (intent.hasExtra("WIFI_MAC") && intent.getIntExtra("WIFI_TYPE", 1) == 0) {
            intent.putExtra("WIFI_PAW", "");
        }
        if (intent.hasExtra("WIFI_MAC") && !intent.hasExtra("WIFI_PAW")) {
            MoveDataDialogFragment.newInstance().setTitle(intent.getStringExtra("WIFI_NAME"), "")
                    .setContent("", getString(R.string.wifi_password_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .setOk(getString(R.string.ok_bt), 0).setCancel(getString(R.string.cancel_bt), 0)
                    .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                        @Override
                        public void tvSucceedListener(View v, String text) {
                            intent.putExtra("WIFI_PAW", text);
                            wiFiConfigUtils.initView();
                        }

                        @Override
                        public void tvCancelListener(View v) {
                            finish();
                        }
                    }).show(getSupportFragmentManager());
        } else {
            wiFiConfigUtils.initView();
        }
    }

    @Override
    public void onSendMac(byte[] mac) {
        sendData(mac);
    }

    @Override
    public void onSendPaw(List<byte[]> pawList) {
        for (byte[] hex : pawList) {
            sendData(hex);
        }
    }

    @Override
    public void onStartConnect(byte[] data) {
        sendData(data);
    }

    @Override
    public void onCheckWiFiName(byte[] data) {
        sendData(data);
    }

    @Override
    public void onCheckDeviceId(byte[] data) {
        sendData(data);
    }

    @Override
    public void onSpecialGetWiFiState() {
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().getBleState();
        }
    }

    private void sendData(byte[] data) {
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().sendData(sendBleBean);
        }
    }

    @Override
    public void onConfigState(int state, int ssidOrPwd) {
        wiFiConfigUtils.onConfigState(state, ssidOrPwd);
    }

    @Override
    public void onBleConnectStatus(int state, int errorType) {
        wiFiConfigUtils.onBleConnectStatus(state, errorType);
    }

    @Override
    public void onWiFiName(String wiFiName) {
        wiFiConfigUtils.onWiFiName(wiFiName);
    }

    @Override
    public void onDid(long did) {
        wiFiConfigUtils.onDid(did);
    }

    @Override
    public void finish() {
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setWiFiConfigListener(null);
        }
        super.finish();
    }
}
