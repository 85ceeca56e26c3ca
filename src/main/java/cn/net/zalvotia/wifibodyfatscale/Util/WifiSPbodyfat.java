package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "WifiSPbodyfat". getInstance returns null until init has
 * run.
 */
public class WifiSPbodyfat {
    private static WifiSPbodyfat instance;
    private SharedPreferences sp;

    private WifiSPbodyfat(Context context) {
        sp = context.getSharedPreferences("WifiSPbodyfat", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new WifiSPbodyfat(context);
    }

    public static WifiSPbodyfat getInstance() {
        return instance;
    }
}
