package zalvotia.net.toothbrush.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.elink.R;

/**
 * The toothbrush's screen: it shows the device named by the "device_name" extra that
 * AppStart.startModuleActivity passes.
 */
public class ToothBrushMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toothbrush_activity_main);
        TextView tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceName.setText(getIntent().getStringExtra("device_name"));
    }
}
