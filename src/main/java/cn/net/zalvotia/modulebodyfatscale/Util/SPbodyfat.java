package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The body-fat scale's preferences, in the private file "SPbodyfat". getInstance returns null
 * until init has run.
 */
public class SPbodyfat {
    private static SPbodyfat instance;
    private SharedPreferences sp;

    private SPbodyfat(Context context) {
        sp = context.getSharedPreferences("SPbodyfat", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPbodyfat(context);
    }

    public static SPbodyfat getInstance() {
        return instance;
    }

    /**
     * The scale in use; -1 when none is stored.
     */
    public long getDeviceId() {
        return sp.getLong("device_id", -1);
    }
}
