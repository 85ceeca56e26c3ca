package com.normevik.elink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.family.CreateFamilyActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * The first screen. On a first start it shows the privacy policy: decline closes the app, agree
 * stores the consent, starts the application's SDKs (MyApplication.init), signs in on the server
 * and stores the user (id and token in SP, the main user, a first family and its main room in the
 * database), then opens MainActivity. Once a token is stored it opens MainActivity at once. A
 * "device_id" extra (a home-screen shortcut or a notification) is passed on to MainActivity.
 */
public class LauncherActivity extends BaseLanguageActivity {
    private TextView mTvAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SP.getInstance().getToken().isEmpty()) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_launcher);
        mTvAgree = findViewById(R.id.tv_policy_agree);
        findViewById(R.id.tv_policy_decline).setOnClickListener(v -> finish());
        mTvAgree.setOnClickListener(v -> {
            if (!SP.getInstance().isAgreePolicy()) {
                SP.getInstance().put("agreePolicy", true);
                MyApplication.getInstance().init();
            }
            signIn();
        });
        if (SP.getInstance().isAgreePolicy()) {
            // consent given, sign-in not yet done (it failed last time)
            signIn();
        }
    }

    private void signIn() {
        mTvAgree.setEnabled(false);
        SignInHttpUtils.signIn(bean -> {
            if (bean.getCode() != 200 || bean.getData() == null) {
                mTvAgree.setEnabled(true);
                Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            SignInBean.Data data = bean.getData();
            SP.getInstance().put("appUserId", data.appUserId);
            SP.getInstance().put("token", data.token);
            User user = new User();
            user.setSubUserId(data.subUserId);
            user.setAppUserId(data.appUserId);
            user.setNickname(data.nickname);
            user.setUserFlag(1);
            DBHelper.getInstance().addUser(user);
            CreateFamilyActivity.createFamily(data.appUserId, getString(R.string.first_family_name), getString(R.string.main_room_name));
            SP.getInstance().putSelectedHomeId(data.appUserId);
            startMain();
        });
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().hasExtra("device_id")) {
            intent.putExtra("device_id", getIntent().getLongExtra("device_id", -1));
        }
        startActivity(intent);
        finish();
    }

    /**
     * The sign-in call user/signIn: a new user id, its main member and a token.
     */
    static class SignInHttpUtils extends BaseHttpUtils {
        static void signIn(Consumer<SignInBean> onDone) {
            post("user/signIn", new HashMap<>(), SignInBean.class, onDone, onDone);
        }
    }

    public static class SignInBean extends BaseHttpBean {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            long appUserId;
            long subUserId;
            String nickname;
            String token;
        }
    }
}
