package cn.net.zalvotia.modulecustomize;

import android.content.Context;

/**
 * The name a client's customised device goes by. No client customisation is configured (see
 * CustomizeLayoutUtils), so a device keeps the name its customize entry gives it.
 */
public class CustomizeInfoUtils {
    private static CustomizeInfoUtils instance;

    public static synchronized CustomizeInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeInfoUtils();
        }
        return instance;
    }

    public String getDeviceBindNameByClient(int cid, String name) {
        return name;
    }
}
