/*
 * Runs one connection flow for the watch stored under the intent's device_id. When the bound
 * service is ready, the screen registers as its callback and starts a 30-second scan. The first
 * scan result whose address matches the stored one starts a connect, and the service callbacks
 * update the status text. mConnecting is shared by the tap handler and the callbacks so that no
 * second scan or connect starts while one is under way; only a disconnect of this watch clears it.
 * unbindServices stops the scan and removes the callback.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;
import android.widget.TextView;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.bean.UserBean;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;

/**
 * The watch's main screen: it finds the stored watch and connects it for the current user, and shows
 * the connection. Tapping the status searches again while not connected.
 */
public class WatchHomeActivity extends WatchBleAppBaseActivity implements AILinkWatchServer.OnWatchCallback {
    private static final long SCAN_TIME_OUT = 30_000;
    /**
     * Stays null when findDevice returns no device. Then equalsIgnoreCase(null) is false for every
     * address, so no scan result starts a connect and no link callback changes the status.
     */
    private String mMac;
    private TextView mTvStatus;
    private boolean mConnecting;

    @Override
    protected int getLayoutId() {
        return R.layout.watch_activity_home;
    }

    @Override
    protected void initView() {
        mTvStatus = findViewById(R.id.tv_watch_status);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(getIntent().getStringExtra("device_name"));
        Device device = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (device != null) {
            mMac = device.getMac();
        }
    }

    @Override
    protected void initListener() {
        mTvStatus.setOnClickListener(v -> {
            // mBluetoothService is null until the service is bound. mConnecting also stays true
            // while connected, so a tap never restarts the scan during a connect or an open link.
            if (!mConnecting && mBluetoothService != null) {
                search();
            }
        });
    }

    private void search() {
        mTvStatus.setText(R.string.watch_searching);
        startScanBle(SCAN_TIME_OUT);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before the scan starts, so results and link changes from this
        // scan reach this screen.
        mBluetoothService.setOnCallback(this);
        search();
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        stopScanBle();
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

    @Override
    public void onScanResult(BleValueBean bleValueBean) {
        // The flag is set before connecting, so any later scan result for the same watch is
        // ignored.
        if (!mConnecting && bleValueBean.getMac().equalsIgnoreCase(mMac)) {
            mConnecting = true;
            mTvStatus.setText(R.string.watch_connecting);
            connectBle(bleValueBean, currentUser(), false);
        }
    }

    @Override
    public void onConnected(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            mTvStatus.setText(R.string.home_watch_connected);
        }
    }

    @Override
    public void onDisConnected(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            mConnecting = false;
            mTvStatus.setText(R.string.home_watch_not_connected);
        }
    }

    /** the user chosen in the app (the main user when none is) */
    private UserBean currentUser() {
        // Falls back in order: the sub-user id saved in SP, then the main user, then a placeholder
        // with id 0, male, and every figure 0.
        User user = DBHelper.getInstance().findUserId(SP.getInstance().getDataSubUserId());
        if (user == null) {
            user = DBHelper.getInstance().findUserMain();
        }
        if (user == null) {
            return new UserBean(0, true, 0, 0, 0);
        }
        // Sex is male only for a stored 1, so null or any other value gives false. Height is
        // truncated, so "172.9" becomes 172.
        return new UserBean(user.getSubUserId(), Integer.valueOf(1).equals(user.getSex()), TimeUtils.getAge(user.getBirthday()),
                (int) number(user.getHeight()), number(user.getWeight()));
    }

    /**
     * Float.parseFloat throws NullPointerException for null and NumberFormatException for text
     * such as "" or "abc". Both become 0.
     */
    private static float number(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
