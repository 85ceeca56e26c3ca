package com.normevik.bluetoothlib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

public class BleUnitUtils {

    /**
     * @param type            unit kind ("1" weight, "3" temperature, ...)
     * @param supportUnitJson a JSON list of SupportUnitBean, as stored for the device
     * @return the units of that kind, or null if the JSON holds none
     */
    public static List<Integer> getUnits(String type, String supportUnitJson) {
        if (supportUnitJson == null || supportUnitJson.isEmpty()) {
            return null;
        }
        try {
            List<SupportUnitBean> list = new Gson().fromJson(supportUnitJson, new TypeToken<List<SupportUnitBean>>() {
            }.getType());
            if (list != null) {
                for (SupportUnitBean bean : list) {
                    if (bean != null && type.equals(bean.getType())) {
                        return bean.getSupportUnit();
                    }
                }
            }
        } catch (Exception e) {
            BleLog.e("BleUnitUtils: " + e.getMessage());
        }
        return null;
    }
}
