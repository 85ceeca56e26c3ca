/*
 * Shows the outcome of a bind attempt through BindDeviceStatusFragment, using device details read
 * from the launching intent in initView. When the result is 200, a CONNECT_SUCCESS message is
 * posted to the base handler after 1000 ms, and uiHandlerMessage then starts BindDeviceOkActivity
 * with the same extras. Any other result waits for the user: retry finishes with RESULT_OK and
 * closes the add-device screens, and cancel closes them and broadcasts that adding finished.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;

/**
 * 设备绑定结果
 */

public class BindDeviceResultActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * These are compared against the "result" extra; a missing extra counts as failure.
     */
    public static int BIND_SUCCESS = 200; //添加设备成功
    public static int BIND_FAILURE = 400; //添加设备失败
    /**
     * Delay in milliseconds before moving on after a successful bind, leaving the status fragment
     * visible briefly.
     */
    private int time = 1000;
    private int deviceType;//设备Type
    private int deviceVid;//设备vid
    private int devicePid;//设备pid
    private String mac;//设备mac地址
    private String mUnitStr; //蓝牙设置单位
    private String mVersion;
    private String bindiconUrl;
    private String iconUrl;
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    /**
     * Kept so AddDeviceManageUtil can close this screen later without this activity being held
     * alive by it.
     */
    private WeakReference mWeakReference;
    private static final int CONNECT_SUCCESS = 1;
    private int result;

    private String randomStr;
    private String keyStr;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SUCCESS:
                // Forwards the extras under the keys that BindDeviceOkActivity.initData reads in
                // its non-25 branch.
                Intent intent = new Intent(mContext, BindDeviceOkActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mac);
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("BingIconUrl", bindiconUrl);
                intent.putExtra("IconUrl", iconUrl);
                intent.putExtra("randomStr", randomStr);
                intent.putExtra("keyStr", keyStr);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_device_retry:    //重新绑定
                retryBind();
                break;
            case R.id.btn_bind_device_cancel:   //取消
                // Cancel closes every registered add-device screen, then notifies listeners that
                // adding finished with status true.
                AddDeviceManageUtil.getInstance().exitActivity();//关闭所有添加设备界面
                Intent intent = new Intent("add_device_broadcast");
                intent.putExtra("add_device_broadcast_status", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
        }
    }

    @Override
    protected void myFinish() {
        super.myFinish();
    }

    /**
     * 重新绑定
     */
    private void retryBind() {
        // RESULT_OK is set before finishing so the screen that started this one receives it as the
        // retry signal.
        setResult(RESULT_OK);
        myFinish();//关闭这个 activity
        AddDeviceManageUtil.getInstance().exitActivity(); //关闭所有绑定设备的界面
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData is empty here; extras are read only in initView.
        setIntent(intent);
        initData();
    }


    private void initStatus(int result) {
        // Only success schedules the automatic move on; on failure the screen stays until retry or
        // cancel.
        if (result == BIND_SUCCESS) {
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, time);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_bind_device_retry).setOnClickListener(this);
        findViewById(R.id.btn_bind_device_cancel).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mWeakReference = new WeakReference<>(this);
        AddDeviceManageUtil.getInstance().addActivity(mWeakReference);
        Intent intent = getIntent();
        if (intent != null) {
            deviceType = intent.getIntExtra("deviceType", 0);
            deviceVid = intent.getIntExtra("deviceVid", 0);
            devicePid = intent.getIntExtra("devicePid", 0);
            mac = intent.getStringExtra("deviceMac");
            mUnitStr = intent.getStringExtra("deviceUnitAll");
            mVersion = intent.getStringExtra("device_version");
            bindiconUrl = intent.getStringExtra("BingIconUrl");
            iconUrl = intent.getStringExtra("IconUrl");
            // Defaults to BIND_FAILURE, so a missing result never triggers the success path.
            result = intent.getIntExtra("result", BIND_FAILURE);
            randomStr = intent.getStringExtra("randomStr");
            keyStr = intent.getStringExtra("keyStr");
        }
        // The fragment is created once; it is shown again if already added, otherwise added into
        // R.id.fragment, and a null big-icon URL is passed as an empty string.
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment();
        }
        bindDeviceStatusFragment.setInit(deviceType, deviceVid, devicePid, bindiconUrl == null ? "" : bindiconUrl, false, result);
        if (bindDeviceStatusFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(bindDeviceStatusFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, bindDeviceStatusFragment).commit();
        }
        //添加设备后走不同得结果方法
        initStatus(result);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_result;
    }
}
