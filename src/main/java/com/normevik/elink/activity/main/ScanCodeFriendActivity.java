package com.normevik.elink.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.modulebase.utils.SP;

/**
 * Adds a friend by code (AppStart type 25): shows this user's own code and takes a friend's, either
 * the user id or the friend link "<scheme>://<user id>". The link goes to MainActivity, which looks
 * the user up and opens AddFriendDetailActivity, as for a link opened from the web.
 */
public class ScanCodeFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_friend);
        ((TextView) findViewById(R.id.tv_my_code)).setText(getString(R.string.tabs_friend_my_code, SP.getInstance().getAppUserId()));
        EditText etCode = findViewById(R.id.et_friend_code);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_find_friend).setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) return;
            String link = code.contains("://") ? code : AppConfig.WEB_VIEW_SCHEME + "://" + code;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setData(Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }
}
