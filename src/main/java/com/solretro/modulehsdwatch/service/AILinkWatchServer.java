/*
 * Handles the watch's scan and link through the platform Bluetooth LE API, with one scan and one
 * GATT connection at a time. scanLeDevice filters by a single service UUID and keeps it in
 * mScanUuid, which also marks a scan as running. connectWristband replaces any earlier GATT. Each
 * callback posts its result to mHandler, so OnWatchCallback runs on the main thread. mCallback is
 * read only when a result is delivered, so a screen may set or clear it at any time. onDestroy
 * stops the scan and closes the link.
 */
package com.solretro.modulehsdwatch.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.normevik.bluetoothlib.bean.BleValueBean;

import java.util.Collections;
import java.util.UUID;

/**
 * The watch's background service. MyApplication starts it; the watch screens bind to it and reach
 * it through BluetoothBinder.getService(). It scans for watches by their service and connects one;
 * results reach the screen that set its callback, on the main thread.
 */
public class AILinkWatchServer extends Service {
    private final BluetoothBinder mBinder = new BluetoothBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable kept in a field, so removeCallbacks cancels exactly the timeout that
     * scanLeDevice posted.
     */
    private final Runnable mStopScan = this::stopScan;
    private OnWatchCallback mCallback;
    /**
     * Non-null only while a scan started here is running. stopScan checks it before stopping the
     * scanner, and the scan callback drops results once it is cleared.
     */
    private UUID mScanUuid;
    /**
     * The current connection. connectWristband replaces it, and it is cleared on its own
     * disconnect or in onDestroy.
     */
    private BluetoothGatt mGatt;

    public class BluetoothBinder extends Binder {
        public AILinkWatchServer getService() {
            return AILinkWatchServer.this;
        }
    }

    public interface OnWatchCallback {
        /** a watch that advertises the service scanned for */
        void onScanResult(BleValueBean bleValueBean);

        /** the watch's services are found: it can be used */
        void onConnected(String mac);

        void onDisConnected(String mac);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnCallback(OnWatchCallback callback) {
        mCallback = callback;
    }

    /** scans for devices that advertise serviceUuid, for timeOut ms (0: until stopScan) */
    public void scanLeDevice(long timeOut, UUID serviceUuid) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off, there is no scanner, and the call returns
        // without scanning or calling back.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // Stops any earlier scan and its pending timeout first, so a new call restarts the scan
        // instead of adding a second one on the same callback.
        stopScan();
        mScanUuid = serviceUuid;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), mScanCallback);
        // A timeOut of 0 or less posts nothing. For example, 30000 runs stopScan 30 s later on the
        // main looper.
        if (timeOut > 0) {
            mHandler.postDelayed(mStopScan, timeOut);
        }
    }

    public void stopScan() {
        // Cancels a pending timeout so that it cannot stop a later scan.
        mHandler.removeCallbacks(mStopScan);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off, only the state kept here is cleared.
        if (mScanUuid != null && adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        mScanUuid = null;
    }

    /**
     * Connects the wristband at mac for this user. The wristband's own commands that carry the user
     * (bind, sex, age, height, weight) are not in this code base; the connection is made as for any
     * AILink device.
     */
    public void connectWristband(String mac, long userId, boolean bind, boolean sex, int age, int height, float weight) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case XX:XX:XX:XX:XX:XX form. A lower-case
        // or short address therefore returns before the old connection is touched.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return;
        }
        // Closing the old GATT keeps a single connection. A closed GATT gets no further callbacks,
        // so no onDisConnected is posted for it.
        if (mGatt != null) {
            mGatt.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // autoConnect false asks for a direct connection. TRANSPORT_LE forces a low-energy link on
        // dual-mode devices.
        mGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            UUID uuid = mScanUuid;
            // Checks the advertised services again even though the scan filter already matches
            // them. A result arriving after stopScan cleared mScanUuid is dropped here.
            if (uuid == null || result.getScanRecord() == null || result.getScanRecord().getServiceUuids() == null
                    || !result.getScanRecord().getServiceUuids().contains(new ParcelUuid(uuid))) {
                return;
            }
            BleValueBean bean = new BleValueBean(result);
            // mCallback is read when the runnable runs, so a screen that cleared it in the
            // meantime gets nothing.
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onScanResult(bean);
                }
            });
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String mac = gatt.getDevice().getAddress();
            // Only a successful connect moves on to service discovery; the screen hears nothing
            // until onServicesDiscovered.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Every disconnect frees its GATT. mGatt is cleared only if it still points at
                // this one, so a newer connection made meanwhile is kept.
                gatt.close();
                if (mGatt == gatt) {
                    mGatt = null;
                }
                mHandler.post(() -> {
                    if (mCallback != null) {
                        mCallback.onDisConnected(mac);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed discovery is not reported as connected. The disconnect it starts comes
                // back through onConnectionStateChange and reaches the screen as onDisConnected.
                gatt.disconnect();
                return;
            }
            String mac = gatt.getDevice().getAddress();
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onConnected(mac);
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        // Cleans up the same way as a disconnect, but no onDisConnected is posted.
        stopScan();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        super.onDestroy();
    }
}
