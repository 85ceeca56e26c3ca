/*
 * Collects the Wi-Fi password for a device being provisioned and passes it to ConfigWifiActivity.
 * The password goes along with the phone's current network name and the device details received
 * from the previous screen. The network name is read from the phone's own connection and refreshed
 * on every resume, and the user changes networks through the system Wi-Fi settings. When
 * configuration returns RESULT_OK the flow continues to AddDeviceNextActivity, and in either case
 * this screen then closes.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretro.wifilib.WifiUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import zalvotia.net.modulebroadcastscale.Util.T;

public class InputWifiPawActivity extends AppBaseActivity implements View.OnClickListener {


    private TextView tv_wifiname;
    private TextView tv_cofing;
    private EditText ed_password;
    private String wifiName;
    private int cid;
    private String deviceSN;

    private String wifiPassword;


    private TextView tv_swtich_wifi;
    private String deviceStr;
    private Intent wifiIntent;
    private Intent intent;
    private WifiUtils wifiUtils;
    private WifiInfo wifiInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_wifi_paw;
    }

    @Override
    protected void initData() {

        // The device type, serial and optional devicestr are only forwarded to later screens;
        // deviceType defaults to 0 when the extra is absent.
        cid = getIntent().getIntExtra("deviceType", 0);
        deviceStr = getIntent().getStringExtra("devicestr");

        deviceSN = getIntent().getStringExtra("device_sn");


        mTvTopTitle.setText(R.string.device_wifi_setup_title_msg);

        wifiUtils = new WifiUtils(this);
        // Without a Wi-Fi connection there is no network name to show, so the dialog offers the
        // system Wi-Fi settings or a cancel that closes this screen.
        boolean isWifi = wifiUtils.isWifi(this);
        if (isWifi) {
            showWifiInfo();
        } else {
            HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.deactivate_tips_title))
                    .setContent(getString(R.string.phone_no_connect_wifi), true)
                    .setOk(getString(R.string.go_system_setting), 0)
                    .setCancel(getResources().getString(R.string.cancel_bt), 0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void onSucceedListener(View view) {
                            //直接打开wifi界面
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    private void showWifiInfo() {
        wifiInfo = wifiUtils.getWifiInfo();
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            // Android reports a readable SSID wrapped in double quotes, so the quotes are stripped
            // and "\"HomeNet\"" becomes HomeNet; only the stored copy is also trimmed.
            tv_wifiname.setText(wifiInfo.getSSID().replace("\"", ""));
            wifiName = wifiInfo.getSSID().replace("\"", "").trim();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tv_wifiname = findViewById(R.id.tv_wifiname);
        tv_cofing = findViewById(R.id.tv_cofing);
        ed_password = findViewById(R.id.ed_password);
        tv_swtich_wifi = findViewById(R.id.tv_swtich_wifi);
        tv_cofing.setOnClickListener(this);
        tv_swtich_wifi.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cofing) {
            wifiPassword = ed_password.getText().toString().trim();

            // An empty password is accepted and sent as is, but a non-empty one needs at least 8
            // characters, the WPA passphrase minimum; "abc123" stops here with a toast.
            if (!wifiPassword.equals("")) {
                //如果密码框不为空,wifi密码不能少于8位
                if (wifiPassword.length() < 8) {
                    T.showShort(this, getString(R.string.input_eight_paw));
                    return;
                }
            }
            // The intent is built once and reused, with its extras overwritten on each tap and
            // devicestr added only when present.
            if (intent == null) {
                intent = new Intent(this, ConfigWifiActivity.class);

            }
            intent.putExtra("deviceType", cid);
            intent.putExtra("wifiname", wifiName);
            intent.putExtra("device_sn", deviceSN);
            intent.putExtra("wifipassword", wifiPassword);
            if (deviceStr != null)
                intent.putExtra("devicestr", deviceStr);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.tv_swtich_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here picks up a network chosen in the system settings opened from the dialog
        // or from the switch link.
        showWifiInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startAddDeviceNext();
            }
            // Any result for request 1 closes this screen, and only RESULT_OK opens the next step
            // first.
            finish();

        }
    }

    private void startAddDeviceNext() {
        wifiIntent = new Intent(this, AddDeviceNextActivity.class);
        wifiIntent.putExtra("deviceType", cid);
        wifiIntent.putExtra("device_sn", deviceSN);
        if (deviceStr != null)
            wifiIntent.putExtra("devicestr", deviceStr);

        startActivity(wifiIntent);
    }


}
