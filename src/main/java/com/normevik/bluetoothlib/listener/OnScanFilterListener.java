package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

public interface OnScanFilterListener {

    /**
     * @return true to pass the advert on to onScanRecord and onScanning
     */
    default boolean onFilter(BleValueBean bleValueBean) {
        return true;
    }

    /**
     * The advert data of a device that passed onFilter (broadcast devices carry their readings here).
     */
    default void onScanRecord(BleValueBean bleValueBean) {
    }
}
