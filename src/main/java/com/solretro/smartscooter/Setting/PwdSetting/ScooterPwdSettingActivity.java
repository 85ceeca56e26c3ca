/*
 * Changes the scooter's lock password through the shared SkateboardDevice. confirm validates the
 * three fields, shows a loading indicator and passes the reversed old password and the converted
 * new one to the device. The device's reply comes back through onStatus; this activity registers
 * for it in init and unregisters in finish. A status of 0 saves the new password, refreshes the
 * service password and closes the screen, and any other status shows a failure toast. When the
 * showfindpaw extra is false, back and forgot-password are hidden and a FIRST_CHANGE_PAW result is
 * set until a change succeeds.
 */
package com.solretro.smartscooter.Setting.PwdSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterConfig;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.Utils.ScreenUtil;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.modulebase.dialog.MyToast;

public class ScooterPwdSettingActivity extends BaseActivity implements View.OnClickListener, SkateboardDevice.onNotifyChangePaw {
    private ImageView iv_back;
    private Context mContext;
    private TextView tv_forget_pwd, tv_confirm;
    private EditText et_pwd_old, et_pwd_new, et_pwd_confirm;
    /**
     * pwdConfirm is kept as a field because onStatus saves it after the device replies.
     */
    private String firstPassword, pwdConfirm;
    private Activity mActivity;
    /**
     * False when launched for a required first change; it defaults to true when the extra is
     * absent.
     */
    private boolean isShowFindPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_pwd_setting);
        isShowFindPwd = getIntent().getBooleanExtra("showfindpaw", true);
        mContext = this;
        mActivity = this;
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        et_pwd_old = findViewById(R.id.et_pwd_old);
        et_pwd_new = findViewById(R.id.et_pwd_new);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_back.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        // Registers this activity for the device's change-password reply; the overridden finish
        // sets it back to null.
        SkateboardDevice.getInstance().setmOnNotifyChangePaw(this);
        if (!isShowFindPwd) {
            // The result stays FIRST_CHANGE_PAW unless onStatus replaces it with 0 after a
            // successful change.
            ScooterPwdSettingActivity.this.setResult(ScooterConfig.FIRST_CHANGE_PAW);
            iv_back.setVisibility(View.INVISIBLE);
            tv_forget_pwd.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();

        } else if (viewId == R.id.tv_forget_pwd) {
            // Finishing here also unregisters the device listener through the overridden finish.
            startActivity(new Intent(this, FindPwdActivity.class));
            finish();

        } else if (viewId == R.id.tv_confirm) {
            //提交
            confirm();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit path, including back presses and a successful
        // change, unregisters this activity.
        SkateboardDevice.getInstance().setmOnNotifyChangePaw(null);
    }

    @Override
    public void onStatus(int status) {
        dismissLoading();
        // On any non-zero status the screen stays open with the fields intact, so the user can try
        // again.
        if (status == 0) {
            if (!isShowFindPwd) {
                ScooterPwdSettingActivity.this.setResult(0);
            }
            SPScooter.getInstance().saveFirstUseStatus(false);
            SPScooter.getInstance().savePassword(pwdConfirm);
            SkateboardDevice.getInstance().readServicePassword();
            MyToast.makeText(ScooterPwdSettingActivity.this, R.string.electric_scooter_update_pwd, Toast.LENGTH_SHORT);
            finish();
        } else {
            MyToast.makeText(ScooterPwdSettingActivity.this, R.string.electric_scooter_update_failed, Toast.LENGTH_SHORT);
        }
    }

    // 确认提交
    private void confirm() {
        String pwdOld = et_pwd_old.getText().toString();
        String pwdNew = et_pwd_new.getText().toString();
        pwdConfirm = et_pwd_confirm.getText().toString();
        // Checks run in a fixed order and stop at the first problem, each with its own toast. The
        // old password must be at least 6 characters long, and the new one must match the
        // confirmation before its own length is checked.
        if (TextUtils.isEmpty(pwdOld)) {
            MyToast.makeText(mContext, R.string.electric_scooter_six_pwd, Toast.LENGTH_SHORT);
            return;
        }
        if (pwdOld.length() < 6) {
            MyToast.makeText(mContext, R.string.electric_scooter_six_pwd, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pwdNew)) {
            MyToast.makeText(mContext, R.string.electric_scooter_paw_new_null, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pwdConfirm)) {
            MyToast.makeText(mContext, R.string.electric_scooter_paw_new_confirm_null, Toast.LENGTH_SHORT);
            return;
        }
        if (!pwdNew.equals(pwdConfirm)) {
            MyToast.makeText(mContext, R.string.electric_scooter_paw_different, Toast.LENGTH_SHORT);
            return;
        }
        if (pwdNew.length() < 6) {
            MyToast.makeText(mContext, R.string.electric_scooter_six_pwd, Toast.LENGTH_SHORT);
            return;
        }
        if (pwdNew.equals("000000")) { // 新密码不能全为000000
            Toast.makeText(mContext, R.string.electric_scooter_new_paw_no_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        if (SkateboardDevice.getInstance() != null) {
            if (pwdOld.equals("000000")) {
                firstPassword = "000000";
            }
            // The old password is sent with its characters reversed, while the new one goes
            // through ScooterUtils.getPawHex.
            SkateboardDevice.getInstance().changeLockCarPassword(reversePaw(pwdOld), ScooterUtils.getPawHex(pwdConfirm));
        }
    }

    private String reversePaw(String str) {
        // Reverses the character order, so "123456" becomes "654321" and an empty string stays
        // empty.
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = chars.length - 1; i >= 0; i--) {
            sb.append(chars[i]);
        }
        return sb.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
