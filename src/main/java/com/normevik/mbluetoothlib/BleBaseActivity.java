/*
 * Base activity that binds ELinkBleServer and forwards scan and connect requests to it once bound.
 * The ServiceConnection sets mBluetoothService and calls onServiceSuccess, or clears it and calls
 * onServiceErr. Each helper does nothing while the service is null. onDestroy calls unbindServices
 * first, then unbinds only if bindService returned true.
 */
package com.normevik.mbluetoothlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleLog;

/**
 * Binds ELinkBleServer on create and unbinds on destroy. mBluetoothService stays null until
 * onServiceSuccess.
 */
public abstract class BleBaseActivity extends AppCompatActivity {
    private static String TAG = BleBaseActivity.class.getName();
    /**
     * Holds the result of bindService and guards unbindService, so unbinding runs once and only
     * after a successful bind.
     */
    private boolean mBound;
    protected ELinkBleServer mBluetoothService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleLog.i(TAG, "绑定服务");
        mBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Calls made before onServiceSuccess are dropped silently, so subclasses should start scanning
     * from onServiceSuccess.
     */
    protected void startScanBle(long timeOut) {
        if (mBluetoothService != null) {
            mBluetoothService.scanLeDevice(timeOut);
        }
    }

    protected void stopScanBle() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }
    }

    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(mac);
        }
    }

    protected void connectBle(BleValueBean bleValueBean) {
        // bleValueBean must not be null. Its mac goes through the string overload, which also
        // stops the scan.
        connectBle(bleValueBean.getMac());
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves the service null and triggers neither callback.
            if (!(service instanceof ELinkBleServer.BluetoothBinder)) {
                return;
            }
            BleLog.i(TAG, "服务与界面建立连接成功");
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
            onServiceErr();
        }
    };

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    /**
     * Runs before the service is unbound, on destroy.
     */
    public abstract void unbindServices();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindServices();
        if (mBound) {
            mBound = false;
            unbindService(mServiceConnection);
        }
    }
}
