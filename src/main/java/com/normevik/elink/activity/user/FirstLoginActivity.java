/*
 * Loads one member by the "subUserId" extra and prefills the name. On save it validates the form,
 * fills that User and hands it to upload. upload saves on the server, and only after a 200 reply
 * updates the database and closes the screen. Subclasses replace initData and upload but keep the
 * form and save.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

/**
 * Completes the profile of the member in extra "subUserId" (the main user after sign-in): name,
 * sex, birthday (yyyy-MM-dd), height (cm) and weight (kg). Saved on the server, then in the
 * database; the screen closes when both are done.
 */
public class FirstLoginActivity extends AppBaseActivity {
    private EditText mEtName, mEtBirthday, mEtHeight, mEtWeight;
    private RadioButton mRbMale;
    private TextView mTvSave;
    /**
     * Shared with subclasses, which create it in their own initData.
     */
    protected User mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_first_name);
        mEtBirthday = findViewById(R.id.et_first_birthday);
        mEtHeight = findViewById(R.id.et_first_height);
        mEtWeight = findViewById(R.id.et_first_weight);
        mRbMale = findViewById(R.id.rb_first_male);
        mTvSave = findViewById(R.id.tv_first_save);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.first_login_title);
        }
        // A missing extra becomes -1 and goes to the lookup like any id. A null result ends the
        // screen before the form is used.
        mUser = DBHelper.getInstance().findUserId(getIntent().getLongExtra("subUserId", -1));
        if (mUser == null) {
            finish();
            return;
        }
        mEtName.setText(mUser.getNickname());
    }

    @Override
    protected void initListener() {
        mTvSave.setOnClickListener(v -> save());
    }

    private void save() {
        String name = mEtName.getText().toString().trim();
        String birthday = mEtBirthday.getText().toString().trim();
        String height = mEtHeight.getText().toString().trim();
        String weight = mEtWeight.getText().toString().trim();
        // The birthday is checked for shape only: "1990-02-30" passes but "1990-2-3" does not.
        // Name, height and weight need only be non-empty after trimming.
        if (name.isEmpty() || !birthday.matches("\\d{4}-\\d{2}-\\d{2}") || height.isEmpty() || weight.isEmpty()) {
            Toast.makeText(mContext, R.string.first_login_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        mUser.setNickname(name);
        // Male checked gives 1; anything else gives 2.
        mUser.setSex(mRbMale.isChecked() ? 1 : 2);
        mUser.setBirthday(birthday);
        mUser.setHeight(height);
        mUser.setWeight(weight);
        // Both units are stored as "0" on every save, replacing any earlier units of this user.
        mUser.setHeightUnit("0");
        mUser.setWeightUnit("0");
        // Goes through the overridable upload, so a subclass decides where the filled User is
        // sent.
        upload(mUser);
    }

    /**
     * The member's profile on the server, then in the database.
     */
    protected void upload(User user) {
        new SubUserHttpUtils().postUpdateSubUser(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), user.getSubUserId(),
                user.getNickname(), user.getPhoto(), user.getSex(), user.getBirthday(), user.getHeight(), user.getWeight(),
                user.getHeightUnit(), user.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        // A non-200 reply is reported and leaves both the database and the screen
                        // unchanged, so the user can save again.
                        if (bean.getCode() != 200) {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                            return;
                        }
                        // The local row changes only after the server accepts the update.
                        DBHelper.getInstance().updateUser(user);
                        myFinish();
                    }

                    @Override
                    public void onFailed() {
                        // A transport failure is reported as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
