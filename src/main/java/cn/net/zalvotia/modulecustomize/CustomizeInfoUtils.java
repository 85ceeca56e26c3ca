package cn.net.zalvotia.modulecustomize;

import android.content.Context;

/**
 * Names of customised devices: the name a client's customisation gives a bound device.
 */
public class CustomizeInfoUtils {
    private static CustomizeInfoUtils instance;

    public static CustomizeInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeInfoUtils();
        }
        return instance;
    }

    /**
     * The device's customised name (the client id cid only chose the customisation it was read from).
     */
    public String getDeviceBindNameByClient(Integer cid, String name) {
        return name;
    }
}
