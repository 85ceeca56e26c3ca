package com.normevik.modulethird.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.elink.R;
import com.normevik.modulethird.utils.SPThird;

/**
 * The Google Fit link of one sub-user and device: what it does (extra "describe") and its switch
 * (extra "openhe_googlefit"), kept in SPThird under "deviceid" and "subiD".
 */
public class HealthKitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_activity_link);
        long deviceId = getIntent().getLongExtra("deviceid", 0);
        long subUserId = getIntent().getLongExtra("subiD", 0);
        ((TextView) findViewById(R.id.tv_third_title)).setText(R.string.third_google_fit);
        ((TextView) findViewById(R.id.tv_third_describe)).setText(getIntent().getStringExtra("describe"));
        CompoundButton link = findViewById(R.id.sw_third_link);
        link.setChecked(getIntent().getBooleanExtra("openhe_googlefit", false));
        link.setOnCheckedChangeListener((button, checked) -> SPThird.getInstance().setOpenHealthkit(subUserId, deviceId, checked));
        findViewById(R.id.iv_third_back).setOnClickListener(v -> finish());
    }
}
