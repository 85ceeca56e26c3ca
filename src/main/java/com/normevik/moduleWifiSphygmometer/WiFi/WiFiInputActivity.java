package com.normevik.moduleWifiSphygmometer.WiFi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.moduleWifiSphygmometer.R;
import com.normevik.modulebase.BaseLanguageActivity;

/**
 * The password of the network picked from the Wi-Fi list (extras WIFI_NAME, WIFI_MAC, WIFI_TYPE); "Connect" goes
 * back to WiFiConfigActivity with it (WIFI_PAW), which sends both to the monitor.
 */
public class WiFiInputActivity extends BaseLanguageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sphymometer_wifi_activity_wifi_input);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sphy_wifi_input_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(getIntent().getStringExtra("WIFI_NAME"));
        EditText password = findViewById(R.id.et_wifi_password);
        findViewById(R.id.tv_connect).setOnClickListener(v -> {
            Intent intent = new Intent(this, WiFiConfigActivity.class).putExtras(getIntent());
            intent.putExtra("WIFI_PAW", password.getText().toString());
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }
}
