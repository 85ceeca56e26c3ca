/* Stand-in for the Google Fit screen of modulethird (Google Fit, a sign-in service, is not rebuilt): it shows what
 * the caller describes and, as Google Fit cannot be reached, the caller's error text when the user asks to connect. */
package com.normevik.modulethird.activity;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

public class HealthKitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch connect = new Switch(this);
        connect.setText(getIntent().getStringExtra("describe"));
        connect.setChecked(getIntent().getBooleanExtra("openhe_googlefit", false));
        connect.setOnCheckedChangeListener((view, on) -> {
            if (on) {
                view.setChecked(false);
                view.setError(getIntent().getStringExtra("error_tip"));
            }
        });
        setContentView(connect);
    }
}
