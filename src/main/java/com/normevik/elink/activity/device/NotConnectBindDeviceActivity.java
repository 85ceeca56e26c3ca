/*
 * Shows the bind-status fragment for a device and moves to the bind-success screen on a fixed
 * timer. initData reads the device details from the launching intent, initializes and attaches the
 * fragment, then queues BIND_SUCCESS one second later. That step marks the fragment as successful
 * and queues ADD_Device one second after that, which opens BindDeviceOkActivity with the collected
 * details and finishes this activity.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.WindowManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

public class NotConnectBindDeviceActivity extends AppBaseActivity {


    private Intent intent;
    private int deviceType;
    private String mIconUrl;
    private String mDeviceName;

    private String mMac;
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    private static final int ADD_Device = 300;
    private static final int BIND_SUCCESS = 301;
    private static final int BIND_FAIL = 302;

    private String mUnitStr = "";
    private String mVersion = "";
    private String mBindIconUrl;
    private int deviceVid;
    private int devicePid;

    @Override
    protected void initWindows() {
        super.initWindows();
        // Keeps the display from sleeping while this window is showing, which covers the timed
        // steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Handles the step codes this activity posts to mHandler, which arrive as BIND_SUCCESS and
        // then ADD_Device.
        switch (msg.what) {
            case ADD_Device:
                // Forwards the details read in initData; the unit and version strings keep their
                // initial values because nothing here assigns them.
                intent = new Intent(mContext, BindDeviceOkActivity.class);
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mMac);
                intent.putExtra("IconUrl", mIconUrl);
                intent.putExtra("BingIconUrl", mBindIconUrl);
                intent.putExtra("device_name", mDeviceName);
                startActivity(intent);
                // Finishing removes this screen, so Back from the success screen does not return
                // to the status view.
                finish();
                break;
            case BIND_SUCCESS:
                bindDeviceStatusFragment.bindSuccess();

                mHandler.sendEmptyMessageDelayed(ADD_Device, 1000);
                break;
            case BIND_FAIL:
                bindDeviceStatusFragment.bindFailWatch();
                break;
        }
    }


    @Override
    protected void initData() {


        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");

            mMac = getIntent().getStringExtra("deviceMac");

            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);

        }
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment();
        }
        // A missing bind icon URL is passed as an empty string, so the fragment is never given
        // null for it.
        bindDeviceStatusFragment.setInit(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);


        // An instance that is already attached is shown rather than added a second time to
        // bind_device_fl.
        if (bindDeviceStatusFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(bindDeviceStatusFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();
        }
        // Success is reported one second later without this class checking the device.
        mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }


}
