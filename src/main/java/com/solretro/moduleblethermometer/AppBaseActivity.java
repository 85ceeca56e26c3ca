package com.solretro.moduleblethermometer;

/**
 * The thermometer's screen base: the app's own (setContentView, then initView, initData and
 * initListener; mContext, mHandler to uiHandlerMessage, mTvTopTitle).
 */
public abstract class AppBaseActivity extends com.normevik.elink.activity.base.AppBaseActivity {
}
