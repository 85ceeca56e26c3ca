package cn.net.zalvotia.modulecustomize;

import android.content.Context;

/**
 * The name a client's customised device is shown under. No client naming rule is configured, so a
 * device keeps the name its customisation gives it.
 */
public class CustomizeInfoUtils {
    private static CustomizeInfoUtils sInstance;

    public static CustomizeInfoUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomizeInfoUtils();
        }
        return sInstance;
    }

    public String getDeviceBindNameByClient(Integer cid, String name) {
        return name;
    }
}
