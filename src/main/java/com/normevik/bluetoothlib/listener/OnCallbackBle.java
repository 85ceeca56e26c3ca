package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/**
 * Every event of ELinkBleServer: scan, connect, ready, drop and adapter state.
 */
public interface OnCallbackBle extends OnCallbackDis {

    default void onStartScan() {
    }

    /**
     * An advert that passed the scan filter.
     */
    default void onScanning(BleValueBean bleValueBean) {
    }

    default void onScanTimeOut() {
    }

    /**
     * @param errorCode ScanCallback error code
     */
    default void onScanErr(long errorCode) {
    }

    default void onConnecting(String mac) {
    }

    default void onConnectionSuccess(String mac) {
    }
}
