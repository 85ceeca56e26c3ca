/*
 * Runs one Bluetooth binding attempt as a chain of callbacks: service ready, permissions, a 30 s
 * scan filtered by type, and a connection to the first match. Then comes a delayed device lookup
 * and a version request whose answer ends the attempt. A BIND_FAILURE message posted 30 s after
 * the scan starts is the overall timeout. mDone and done() make the first outcome final: done
 * clears pending handler messages, detaches the callback and disconnects, and fail acts only while
 * mDone is false. Subclasses change the request sent in onDeviceReady and how fail and myFinish
 * end the screen.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.lang.ref.WeakReference;

/**
 * The default way to add a device ("deviceType"): connects the first device of that type the scan
 * finds, reads its version and hands the result to BindDeviceResultActivity. No device within 30 s,
 * a failed handshake or a lost link shows the failure with retry.
 */
public class BindDeviceLockActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener,
        OnBleVersionListener, OnBleHandshakeListener {

    /**
     * Used both as the scan length and as the delay of the timeout message.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final int BIND_FAILURE = 400;
    private static final int DEVICE_READY = 1;
    protected int deviceType;
    protected String mMac;
    private int deviceVid;
    private int devicePid;
    protected BleDevice mBleDevice;
    protected BindDeviceStatusFragment bindDeviceStatusFragment;
    /**
     * Set by done(). After that, fail() does nothing and unbindServices leaves the connection
     * alone.
     */
    private boolean mDone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initView() {
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
    }

    @Override
    protected void initData() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        bindDeviceStatusFragment = new BindDeviceStatusFragment();
        // Vid, pid and icon are not known before a scan, so the status view starts with zeros and
        // an empty url, in the binding state.
        bindDeviceStatusFragment.setInit(deviceType, 0, 0, "");
        getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == BIND_FAILURE) {
            fail();
        } else if (msg.what == DEVICE_READY && mBluetoothService != null) {
            // If the service or the device is gone, nothing happens here. The timeout message
            // still pending then ends the attempt as a failure.
            mBleDevice = mBluetoothService.getBleDevice(mMac);
            if (mBleDevice != null) {
                mBleDevice.setOnBleHandshakeListener(this);
                onDeviceReady();
            }
        }
    }

    @Override
    public void onServiceSuccess() {
        mBluetoothService.setOnCallback(this);
        mBluetoothService.setOnScanFilterListener(this);
        // The callbacks are set before the permission check because onPermissionsOk starts the
        // scan at once.
        initPermissions();
    }

    @Override
    protected void onPermissionsOk() {
        mBluetoothService.scanLeDevice(TIME_OUT);
        mHandler.sendEmptyMessageDelayed(BIND_FAILURE, TIME_OUT);
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        return bleValueBean.getCid() == deviceType;
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only the first device that passes onFilter is taken. The scan is stopped before
        // connecting, and later results are ignored because mMac is now set.
        if (mMac == null) {
            mMac = bleValueBean.getMac();
            deviceVid = bleValueBean.getVid();
            devicePid = bleValueBean.getPid();
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(mMac);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            // Events for other addresses are ignored. The device is looked up on the handler 50 ms
            // later, not inside this callback.
            mHandler.sendEmptyMessageDelayed(DEVICE_READY, 50);
        }
    }

    /**
     * The device is linked and its handshake under way: ask it what the binding needs.
     */
    protected void onDeviceReady() {
        mBleDevice.setOnBleVersionListener(this);
        mBleDevice.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    /**
     * A Wi-Fi + Bluetooth device is put on the phone's network (InputWifiPawActivity) before it is named;
     * any other goes to the result screen.
     */
    @Override
    public void onBmVersion(String version) {
        Intent intent;
        if (DeviceTypeUtils.getDeviceBindName(this, deviceType).contains(getString(R.string.device_property_wifi_ble))) {
            intent = new Intent(this, InputWifiPawActivity.class);
            intent.putExtra("device_sn", mMac);
        } else {
            intent = new Intent(this, BindDeviceResultActivity.class);
            intent.putExtra("deviceVid", deviceVid);
            intent.putExtra("devicePid", devicePid);
            intent.putExtra("deviceMac", mMac);
            intent.putExtra("device_version", version);
            intent.putExtra("result", BindDeviceResultActivity.BIND_SUCCESS);
        }
        intent.putExtra("deviceType", deviceType);
        // done() runs before the next screen starts. This removes the timeout message and sets
        // mDone, so the disconnect it causes cannot report a failure.
        done();
        bindDeviceStatusFragment.bindSuccess();
        startActivity(intent);
    }

    @Override
    public void onHandshake(boolean status) {
        if (!status) {
            fail();
        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        if (mac.equalsIgnoreCase(mMac)) {
            fail();
        }
    }

    /**
     * Ends the link; no later event changes the outcome.
     */
    protected void done() {
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
    }

    protected void fail() {
        if (!mDone) {
            done();
            bindDeviceStatusFragment.bindFail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result screen opened with request code BIND_FAILURE that answers RESULT_OK ends the
        // whole add run through myFinish.
        if (requestCode == BIND_FAILURE && resultCode == RESULT_OK) {
            myFinish();
        }
    }

    @Override
    protected void myFinish() {
        // Finishes every screen registered with AddDeviceManageUtil, this one included.
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        // After done() the link is already closed. Otherwise, a scan or connection still under way
        // is stopped here.
        if (!mDone && mBluetoothService != null) {
            mBluetoothService.stopScan();
            mBluetoothService.disconnectAll();
        }
    }
}
