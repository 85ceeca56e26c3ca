/*
 * Runs Bluetooth LE scanning and connections inside an Android Service that clients reach through
 * BluetoothBinder.getService(). One reused ScanCallback drops results that arrive after stopScan,
 * applies the optional service UUID and then the OnScanFilterListener before reporting.
 * connectDevice keeps a BleDevice under its uppercase MAC until that device reports
 * onDisConnected. Every event from the scanner, the adapter-state receiver and each BleDevice
 * passes through mEvents.
 */
package com.normevik.bluetoothlib.server;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Bluetooth service every screen binds: it scans, connects by MAC and keeps one BleDevice per
 * MAC. Each event goes to the one setOnCallback listener and to the bus CallbackDisIm.
 */
public class ELinkBleServer extends Service {
    private static final String TAG = ELinkBleServer.class.getName();

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Main-thread handler that holds the pending scan timeout; both stopScan and the adapter-off
     * branch remove it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the uppercase MAC. An entry is added before connecting and removed only in
     * mEvents.onDisConnected, so the map covers devices that are still linking as well as linked
     * ones.
     */
    private final Map<String, BleDevice> mDevices = new HashMap<>();
    private BluetoothAdapter mBluetoothAdapter;
    private OnCallbackBle mOnCallbackBle;
    private OnScanFilterListener mOnScanFilterListener;
    /**
     * True from scanLeDevice until stopScan, a scan failure or the adapter turning off; results
     * that arrive while it is false are ignored.
     */
    private boolean mScanStatus;
    private UUID mScanUuid;

    public class BluetoothBinder extends Binder {
        public ELinkBleServer getService() {
            return ELinkBleServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth manager; each path that needs the adapter checks
        // for null and then reports bleClose or does nothing.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        disconnectAll();
        unregisterReceiver(mStateReceiver);
        super.onDestroy();
    }

    public void setOnCallback(OnCallbackBle onCallbackBle) {
        mOnCallbackBle = onCallbackBle;
    }

    public void setOnScanFilterListener(OnScanFilterListener onScanFilterListener) {
        mOnScanFilterListener = onScanFilterListener;
    }

    /**
     * @param timeOut scan time in ms; 0 or less scans until stopScan()
     */
    public void scanLeDevice(long timeOut) {
        scanLeDevice(timeOut, null);
    }

    /**
     * @param timeOut scan time in ms; 0 or less scans until stopScan()
     * @param uuid    only adverts that carry this service UUID (null: all)
     */
    public void scanLeDevice(long timeOut, UUID uuid) {
        BluetoothLeScanner scanner = getScanner();
        // With no adapter, or with the adapter off, the caller hears bleClose rather than a scan
        // error.
        if (scanner == null) {
            mEvents.bleClose();
            return;
        }
        // Ends any running scan and its pending timeout first, because the same mScanCallback is
        // reused and a stale timeout would otherwise cut the new scan short.
        stopScan();
        mScanUuid = uuid;
        mScanStatus = true;
        mEvents.onStartScan();
        if (timeOut > 0) {
            // Example: a timeOut of 10000 posts scanTimeOut ten seconds later; a timeOut of 0
            // posts nothing, so only stopScan ends that scan.
            mHandler.postDelayed(mScanTimeOut, timeOut);
        }
        // No platform filters are passed; the UUID and listener filters run in onScanResult
        // instead.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeOut);
        // Skips scanner.stopScan when nothing is scanning, as on the call from scanLeDevice or
        // from onDestroy.
        if (!mScanStatus) {
            return;
        }
        mScanStatus = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    public boolean isScanStatus() {
        return mScanStatus;
    }

    public void connectDevice(String mac) {
        connectDevice(mac, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Connects without a prior scan; a device already linked or linking is left as it is, and one already ready is
     * reported ready again to the current callback (a screen opened anew while the link stayed up).
     *
     * @param transport BluetoothDevice.TRANSPORT_* (2 = LE)
     */
    public void connectDevice(String mac, int transport) {
        // A null MAC is treated like an unusable adapter and reported as bleClose.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || mac == null) {
            mEvents.bleClose();
            return;
        }
        // Uppercasing matches the map keys and is needed for checkBluetoothAddress, which accepts
        // only uppercase hex digits; "aa:bb:cc:dd:ee:ff" becomes the valid "AA:BB:CC:DD:EE:FF".
        mac = mac.toUpperCase();
        // Only the setOnCallback listener is told again, not the bus, and this happens before the
        // early return below.
        if (getConnectStatus(mac) && mOnCallbackBle != null) {
            mOnCallbackBle.onServicesDiscovered(mac);
        }
        // An entry already present means the device is linked or linking, so a second call while
        // it connects starts nothing new; an invalid address is dropped without any event.
        if (mDevices.containsKey(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return;
        }
        // Handing the device mEvents routes whatever it reports through the same fan-out as the
        // scanner events.
        BleDevice bleDevice = new BleDevice(this, mBluetoothAdapter.getRemoteDevice(mac), transport, mEvents);
        // Stored before connect() so that a repeated call during linking stops at the containsKey
        // check.
        mDevices.put(mac, bleDevice);
        mEvents.onConnecting(mac);
        bleDevice.connect();
    }

    /**
     * @return the device once it is linked or linking, else null
     */
    public BleDevice getBleDevice(String mac) {
        return mac == null ? null : mDevices.get(mac.toUpperCase());
    }

    /**
     * @return true when the device is ready (services found)
     */
    public boolean getConnectStatus(String mac) {
        BleDevice bleDevice = getBleDevice(mac);
        return bleDevice != null && bleDevice.isConnectSuccess();
    }

    public void disconnectAll() {
        // Iterates a copy because onDisConnected removes entries from mDevices, which would break
        // a loop over the live values.
        for (BleDevice bleDevice : new ArrayList<>(mDevices.values())) {
            bleDevice.disconnect();
        }
    }

    private BluetoothLeScanner getScanner() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return null;
        }
        return mBluetoothAdapter.getBluetoothLeScanner();
    }

    private final Runnable mScanTimeOut = this::scanTimeOut;

    private void scanTimeOut() {
        // Stops first so that isScanStatus is already false when listeners hear onScanTimeOut and
        // may start a new scan.
        stopScan();
        mEvents.onScanTimeOut();
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (!mScanStatus) {
                return;
            }
            BleValueBean bean = new BleValueBean(result);
            // Example: with mScanUuid set, an advert that lacks that UUID among its service UUIDs
            // is dropped before the filter listener sees it.
            if (mScanUuid != null && !bean.getServiceUuids().contains(mScanUuid)) {
                return;
            }
            OnScanFilterListener filter = mOnScanFilterListener;
            if (filter != null) {
                if (!filter.onFilter(bean)) {
                    return;
                }
                // onScanRecord comes before onScanning; with no filter listener, every result goes
                // straight to onScanning.
                filter.onScanRecord(bean);
            }
            mEvents.onScanning(bean);
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e(TAG + " scan failed " + errorCode);
            mScanStatus = false;
            mEvents.onScanErr(errorCode);
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as ERROR, which matches neither branch and is ignored;
            // in-between states such as turning on or turning off are ignored too.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                mEvents.bleOpen();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // The scanner can't be used once the adapter is off, so the flag is cleared
                // without calling scanner.stopScan.
                mScanStatus = false;
                mHandler.removeCallbacks(mScanTimeOut);
                for (BleDevice bleDevice : new ArrayList<>(mDevices.values())) {
                    bleDevice.disconnect();
                }
                mEvents.bleClose();
            }
        }
    };

    /**
     * Every event, to the setOnCallback listener and to the bus; a device that drops leaves the map
     * first.
     */
    private final OnCallbackBle mEvents = new OnCallbackBle() {
        private CallbackDisIm bus() {
            return CallbackDisIm.getInstance();
        }

        @Override
        public void bleOpen() {
            // Each event reaches the setOnCallback listener first and then the bus; a null
            // listener only skips its half.
            if (mOnCallbackBle != null) mOnCallbackBle.bleOpen();
            bus().bleOpen();
        }

        @Override
        public void bleClose() {
            if (mOnCallbackBle != null) mOnCallbackBle.bleClose();
            bus().bleClose();
        }

        @Override
        public void onStartScan() {
            if (mOnCallbackBle != null) mOnCallbackBle.onStartScan();
            bus().onStartScan();
        }

        @Override
        public void onScanning(BleValueBean bleValueBean) {
            if (mOnCallbackBle != null) mOnCallbackBle.onScanning(bleValueBean);
            bus().onScanning(bleValueBean);
        }

        @Override
        public void onScanTimeOut() {
            if (mOnCallbackBle != null) mOnCallbackBle.onScanTimeOut();
            bus().onScanTimeOut();
        }

        @Override
        public void onScanErr(long errorCode) {
            if (mOnCallbackBle != null) mOnCallbackBle.onScanErr(errorCode);
            bus().onScanErr(errorCode);
        }

        @Override
        public void onConnecting(String mac) {
            if (mOnCallbackBle != null) mOnCallbackBle.onConnecting(mac);
            bus().onConnecting(mac);
        }

        @Override
        public void onConnectionSuccess(String mac) {
            if (mOnCallbackBle != null) mOnCallbackBle.onConnectionSuccess(mac);
            bus().onConnectionSuccess(mac);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            if (mOnCallbackBle != null) mOnCallbackBle.onServicesDiscovered(mac);
            bus().onServicesDiscovered(mac);
        }

        @Override
        public void onDisConnected(String mac, int status) {
            // Removed before listeners run, so inside the callback getConnectStatus is false and
            // connectDevice can create a fresh device for the same MAC.
            mDevices.remove(mac.toUpperCase());
            if (mOnCallbackBle != null) mOnCallbackBle.onDisConnected(mac, status);
            bus().onDisConnected(mac, status);
        }
    };
}
