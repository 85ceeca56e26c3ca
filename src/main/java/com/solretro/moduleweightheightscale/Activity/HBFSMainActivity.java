/*
 * Once the BLE service is bound, onServiceSuccess registers this screen as its callback. It then
 * either uses an existing link to the device's address or asks the service for a new one. When
 * that link's services are found, the screen wraps it in HeightBodyFatBleData for the settings
 * screens and asks the scale for its firmware version. onBmVersion saves that version to the
 * database, and a disconnect clears HeightBodyFatBleData again. The unit and voice texts are
 * reloaded from SPHBFS in onResume, so values saved while this screen was paused show on return.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleData;
import com.solretro.moduleweightheightscale.R;
import com.solretro.moduleweightheightscale.Util.SPHBFS;

/**
 * The weight-height scale's main screen (extras device_id, device_name): it connects to the scale
 * and shows the link, its unit and voice setting, and keeps its firmware version; the title's right
 * icon opens AboutDeviceActivity.
 */
public class HBFSMainActivity extends BaseActivity implements OnCallbackBle, OnBleVersionListener {
    private TextView mTvState;

    @Override
    protected void onClickRight() {
        startActivity(new Intent(this, AboutDeviceActivity.class).putExtra("device_id", mDevice.getDeviceId()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hbfs_activity_main;
    }

    @Override
    protected void initView() {
        mTvState = findViewById(R.id.tv_hbfs_state);
        ImageView ivRight = findViewById(R.id.iv_small_right);
        ivRight.setImageResource(R.drawable.hbfs_setting_ic);
        ivRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Without a stored device there is nothing to connect, so the screen closes before
        // setTitle is reached.
        if (mDevice == null) {
            finish();
            return;
        }
        setTitle(mDevice.getDeviceName(), 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_hbfs_unit)).setText(getResources().getStringArray(R.array.hbfs_unitType)[SPHBFS.getInstance().getUnitType()]);
        ((TextView) findViewById(R.id.tv_hbfs_voice)).setText(SPHBFS.getInstance().getVoiceStatus() ? R.string.hbfs_voice_on : R.string.hbfs_voice_off);
    }

    @Override
    public void onServiceSuccess() {
        mBluetoothService.setOnCallback(this);
        // If the service already holds this link, the discovered path runs at once. The state text
        // and HeightBodyFatBleData are then set without reconnecting.
        if (mBluetoothService.getConnectStatus(mDevice.getMac())) {
            onServicesDiscovered(mDevice.getMac());
        } else {
            mTvState.setText(R.string.hbfs_connecting);
            mBluetoothService.connectDevice(mDevice.getMac());
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Events for other addresses are ignored; addresses are compared without regard to case.
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
            HeightBodyFatBleData.init(bleDevice);
            mTvState.setText(R.string.hbfs_connected);
            // The listener is set before the version request goes out, so the reply has somewhere
            // to land.
            bleDevice.setOnBleVersionListener(this);
            bleDevice.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
        }
    }

    /** the firmware version, kept with the device for its device page */
    @Override
    public void onBmVersion(String version) {
        // Overwrites the stored version each time the link comes up.
        mDevice.setVersion(version);
        DBHelper.getInstance().updateDevice(mDevice);
    }

    @Override
    public void onDisConnected(String mac, int status) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            // Clears the shared scale object so that the settings screens see no scale while the
            // link is down.
            HeightBodyFatBleData.init(null);
            mTvState.setText(R.string.hbfs_disconnected);
        }
    }

    @Override
    public void unbindServices() {
        // Removes both the callback and the version listener, so the service keeps no reference to
        // this screen. mDevice is checked because it is null when initData closed the screen
        // early.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            if (mDevice != null) {
                BleDevice bleDevice = mBluetoothService.getBleDevice(mDevice.getMac());
                if (bleDevice != null) {
                    bleDevice.setOnBleVersionListener(null);
                }
            }
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
