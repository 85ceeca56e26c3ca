package com.solretro.moduleblenutritionscale.ble;

import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

/**
 * What a nutrition scale reports, in any of its protocols.
 */
public interface BleNutritionCallback {

    /**
     * The firmware version of the scale's BLE module.
     */
    void mcuBmVersion(String version);

    /**
     * The units the scale can show (kind "8": weight).
     */
    void mcuSupportUnit(List<SupportUnitBean> list);

    /**
     * A reading.
     *
     * @param state      0 still changing, 1 stable
     * @param weight     the raw value (0xffffff: out of range)
     * @param unit       unit code, 0 g ... 10 lb (see UnitUtil)
     * @param decimals   decimal places of the raw value
     * @param isNegative 1 below zero
     * @param repeat     1 when a broadcast scale repeats its last advert
     */
    void mcuWeight(int state, int weight, int unit, int decimals, int isNegative, int repeat);

    /**
     * The scale's answer to setUnit, 0 done.
     */
    void mcuUnitResult(int result);

    /**
     * The scale's error state, 0 none: weighing (e.g. overload) and battery.
     */
    void mcuErr(int weightErr, int batteryErr);
}
