/*
 * Gives every scale screen the same start-up order in onCreate. It sets the layout, looks up the
 * device, wires the title bar's back and right icons, and only then calls initView and initData,
 * so both may use views and mDevice. mHandler passes every message on the main looper to
 * uiHandlerMessage. The service hooks are left empty for subclasses to override.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LoadingDialogUtil;
import com.solretro.moduleweightheightscale.R;

/**
 * Base of the weight-height scale's screens: the device of the extra device_id, the theme colour,
 * the title bar, a loading dialog, a handler for uiHandlerMessage, and the bound BLE service.
 */
public abstract class BaseActivity extends BleBaseActivity {
    protected Device mDevice;
    /**
     * Read once in onCreate. setTitle falls back to it when given bgColor 0.
     */
    protected int Theme_color;
    /**
     * Returning true marks each message as handled, so dispatch ends at uiHandlerMessage.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        uiHandlerMessage(msg);
        return true;
    });
    private LoadingDialogUtil mLoadingDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before every findViewById below. Each subclass layout must contain the title
        // bar ids used here.
        setContentView(getLayoutId());
        Theme_color = getResources().getColor(R.color.publicBlue);
        // -1 is the default when the extra is missing. mDevice is null whenever findDevice finds
        // no match, so subclasses must handle null.
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_small_right).setOnClickListener(v -> onClickRight());
        initView();
        initData();
    }

    /**
     * @param titleColor the title's colour, 0 white
     * @param bgColor    the bar's colour, 0 the theme colour
     */
    protected void setTitle(String title, int titleColor, int bgColor) {
        TextView tvTitle = findViewById(R.id.tv_small_title);
        tvTitle.setText(title);
        if (titleColor != 0) {
            tvTitle.setTextColor(titleColor);
        }
        findViewById(R.id.ll_small_title).setBackgroundColor(bgColor != 0 ? bgColor : Theme_color);
    }

    protected void showLoading() {
        // Created on first use and then reused, so repeated calls all go to the same helper.
        if (mLoadingDialogUtil == null) {
            mLoadingDialogUtil = new LoadingDialogUtil(getSupportFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    protected void dismissLoading() {
        // Does nothing if showLoading never ran.
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
    }

    protected abstract void onClickRight();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);
}
