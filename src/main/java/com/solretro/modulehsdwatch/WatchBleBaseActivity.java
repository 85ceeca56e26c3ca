/*
 * Binds this activity to the AILinkWatchServer service when it is created and keeps the service
 * reference while the connection lasts. It reports the connection through onServiceSuccess and its
 * loss through onServiceErr. The scan, stop and connect helpers do nothing while the service is
 * not connected. On destroy, subclasses get the unbindServices hook first, and then the binding is
 * released.
 */
package com.solretro.modulehsdwatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.solretro.modulehsdwatch.bean.UserBean;
import com.solretro.modulehsdwatch.config.WatchBleConfig;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.modulebase.BaseLanguageActivity;

public abstract class WatchBleBaseActivity extends BaseLanguageActivity {
    private static String TAG = WatchBleBaseActivity.class.getName();
    private Intent bindIntent;
    protected AILinkWatchServer mBluetoothService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        bindService();
    }

    protected void startScanBle(long timeOut) {
        if (mBluetoothService != null) {
            // The scan is filtered with the service UUID from WatchBleConfig.
            mBluetoothService.scanLeDevice(timeOut, WatchBleConfig.UUID_SERVER);
        }
    }

    protected void stopScanBle() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }
    }

    protected void connectBle(BleValueBean bleValueBean, UserBean userBean, boolean isCode) {
        if (mBluetoothService != null) {
            // Scanning is stopped before connecting to the chosen device's MAC with the user's
            // profile values. Note that isCode is passed inverted.
            mBluetoothService.stopScan();
            mBluetoothService.connectWristband(bleValueBean.getMac(), userBean.getId(), !isCode, userBean.isSex(), userBean.getAge(), userBean.getHeight(), userBean.getWeight());
        }
    }

    /**
     * 服务连接
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleLog.i(TAG, "服务与界面建立连接成功");
            // The binder is cast to the service's own Binder type to reach the service object.
            mBluetoothService = ((AILinkWatchServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost unexpectedly, not on unbind, so the
            // helpers go back to no-ops until a reconnect.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    public abstract void onServiceErr();

    public abstract void onServiceSuccess();

    private void bindService() {
        BleLog.i(TAG, "绑定服务");
        // bindIntent works as a bound flag, so repeated calls bind only once until unbindService
        // clears it.
        if (bindIntent == null) {
            bindIntent = new Intent(this, AILinkWatchServer.class);
            if (mServiceConnection != null)
                bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService() {
        // The subclass hook runs while the service reference is still available.
        unbindServices();
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        bindIntent = null;
    }

    public abstract void unbindServices();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleLog.i(TAG, "onDestroy");
        // This unbinds and clears bindIntent after the subclasses' onDestroy work has run.
        unbindService();
    }

}
