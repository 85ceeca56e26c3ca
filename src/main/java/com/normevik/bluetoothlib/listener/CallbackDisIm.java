/*
 * Fans each event out to a process-wide list of listeners held by a lazily created singleton.
 * Adding ignores null and any listener already present, so no listener is called twice for one
 * event. Each dispatch works on a snapshot taken under the lock and calls listeners outside it, in
 * the order they were added. Adapter and connection events reach every listener, while scan and
 * connecting events reach only those that also implement OnCallbackBle.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener bus: ELinkBleServer hands every event to each listener added here, beside its one
 * setOnCallback listener. Listeners that are only {@link OnCallbackDis} get the connection and
 * adapter events.
 */
public class CallbackDisIm implements OnCallbackBle {
    private static CallbackDisIm instance;
    /**
     * Insertion order is the call order; every method that touches the list guards it with this
     * object's monitor.
     */
    private final List<OnCallbackDis> mList = new ArrayList<>();

    public static synchronized CallbackDisIm getInstance() {
        if (instance == null) {
            instance = new CallbackDisIm();
        }
        return instance;
    }

    /**
     * A listener added while an event is being dispatched is not in that event's snapshot, so it
     * first hears the next event.
     */
    public synchronized void addListListener(OnCallbackDis listener) {
        if (listener != null && !mList.contains(listener)) {
            mList.add(listener);
        }
    }

    public synchronized void removeListener(OnCallbackDis listener) {
        mList.remove(listener);
    }

    /**
     * A copy, so that a listener may remove itself while it is called.
     */
    private synchronized List<OnCallbackDis> all() {
        return new ArrayList<>(mList);
    }

    /**
     * Filters the snapshot by runtime type, so a plain OnCallbackDis is skipped for the scan and
     * connecting events dispatched below.
     */
    private List<OnCallbackBle> ble() {
        List<OnCallbackBle> list = new ArrayList<>();
        for (OnCallbackDis dis : all()) {
            if (dis instanceof OnCallbackBle) {
                list.add((OnCallbackBle) dis);
            }
        }
        return list;
    }

    @Override
    public void bleOpen() {
        for (OnCallbackDis l : all()) l.bleOpen();
    }

    @Override
    public void bleClose() {
        for (OnCallbackDis l : all()) l.bleClose();
    }

    @Override
    public void onServicesDiscovered(String mac) {
        for (OnCallbackDis l : all()) l.onServicesDiscovered(mac);
    }

    @Override
    public void onDisConnected(String mac, int status) {
        for (OnCallbackDis l : all()) l.onDisConnected(mac, status);
    }

    @Override
    public void onStartScan() {
        for (OnCallbackBle l : ble()) l.onStartScan();
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        for (OnCallbackBle l : ble()) l.onScanning(bleValueBean);
    }

    @Override
    public void onScanTimeOut() {
        for (OnCallbackBle l : ble()) l.onScanTimeOut();
    }

    @Override
    public void onScanErr(long errorCode) {
        for (OnCallbackBle l : ble()) l.onScanErr(errorCode);
    }

    @Override
    public void onConnecting(String mac) {
        for (OnCallbackBle l : ble()) l.onConnecting(mac);
    }

    @Override
    public void onConnectionSuccess(String mac) {
        for (OnCallbackBle l : ble()) l.onConnectionSuccess(mac);
    }
}
