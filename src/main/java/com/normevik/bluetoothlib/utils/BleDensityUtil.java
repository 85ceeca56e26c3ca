package com.normevik.bluetoothlib.utils;

import java.math.BigDecimal;

public class BleDensityUtil {
    private static BleDensityUtil instance;

    public static synchronized BleDensityUtil getInstance() {
        if (instance == null) {
            instance = new BleDensityUtil();
        }
        return instance;
    }

    /**
     * A device value sent as an integer with a decimal count: (365, 1) gives "36.5".
     */
    public String holdDecimals(int value, int decimals) {
        return BigDecimal.valueOf(value, decimals).toPlainString();
    }
}
