/*
 * Base for this module's Bluetooth screens, built on BleBaseActivity. It mirrors the plain base's
 * context fields, status-bar setup and dp2px. In attachBaseContext it applies the saved language
 * id to the incoming context, and its service overrides leave connection handling to subclasses.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

public abstract class BaseBleActivity extends BleBaseActivity {
    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Order matters here: the language is applied to newBase before the superclass takes it as
        // this activity's base context.
        LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId());
        super.attachBaseContext(newBase);
    }

    protected int dp2px(float dpValue) {
        float scale = this.mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Service callbacks do nothing here, but a closed screen stops hearing the service (else it
     * would reconnect the scale after closing); subclasses override the ones they need.
     */
    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {
        // When no service reference is held, there is no callback to detach.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

}
