/*
 * Both methods are empty defaults, so an implementer overrides only the reply it needs and ignores
 * the other.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

public interface OnBleVersionListener {

    /**
     * Reply to BleSendCmdUtil.getBleVersion()
     */
    default void onBmVersion(String version) {
    }

    /**
     * Reply to BleSendCmdUtil.getSupportUnit()
     */
    default void onSupportUnit(List<SupportUnitBean> list) {
    }
}
