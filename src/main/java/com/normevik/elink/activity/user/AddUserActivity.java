/*
 * Reuses the profile form and validation of FirstLoginActivity for a new member. initData starts
 * from a fresh User instead of looking one up, and upload creates the member on the server instead
 * of updating an existing one.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

/**
 * Adds a family member (modulebase AppStart.addFamilyPeople) with the profile form of FirstLoginActivity: added on the
 * server, then stored; the result carries its "subUserId".
 */
public class AddUserActivity extends FirstLoginActivity {

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.base_menu_add_member);
        }
        // A new User has no sub-user id yet and needs no "subUserId" extra; the server assigns the
        // id below.
        mUser = new User();
        mUser.setAppUserId(SP.getInstance().getAppUserId());
    }

    @Override
    protected void upload(User user) {
        new SubUserHttpUtils().postAddSubUser(user.getAppUserId(), SP.getInstance().getToken(), user.getNickname(), user.getPhoto(),
                user.getSex(), user.getBirthday(), user.getHeight(), user.getWeight(), user.getHeightUnit(), user.getWeightUnit(),
                new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(HttpUserOtherBean bean) {
                        // Both a 200 code and a data body are required. Otherwise the code is
                        // reported and the screen stays open.
                        if (bean.getCode() != 200 || bean.getData() == null) {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                            return;
                        }
                        // The server id is set before the insert, so the stored row and the result
                        // carry the same id.
                        user.setSubUserId(bean.getData().getSubUserId());
                        DBHelper.getInstance().addUser(user);
                        setResult(RESULT_OK, new Intent().putExtra("subUserId", user.getSubUserId()));
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        // A transport failure is reported as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }
}
