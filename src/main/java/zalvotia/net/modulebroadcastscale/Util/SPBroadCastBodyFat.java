package zalvotia.net.modulebroadcastscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The broadcast scale's preferences, in the private file "SPBroadCastBodyFat". getInstance
 * returns null until init has run.
 */
public class SPBroadCastBodyFat {
    private static SPBroadCastBodyFat instance;
    private SharedPreferences sp;

    private SPBroadCastBodyFat(Context context) {
        sp = context.getSharedPreferences("SPBroadCastBodyFat", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPBroadCastBodyFat(context);
    }

    public static SPBroadCastBodyFat getInstance() {
        return instance;
    }

    /**
     * An index into R.array.theme_color.
     */
    public int getThemeColor() {
        return sp.getInt("theme_color", 0);
    }

    public String getWifiName() {
        return sp.getString("wifi_name", "");
    }

    /**
     * -1 when no scale is stored.
     */
    public long getDeviceId() {
        return sp.getLong("device_id", -1);
    }

    /**
     * -1 when no sub-user is stored.
     */
    public long getDataSubUserId() {
        return sp.getLong("data_sub_user_id", -1);
    }

    public void setThemeColor(int index) {
        sp.edit().putInt("theme_color", index).apply();
    }

    public void setDeviceId(long deviceId) {
        sp.edit().putLong("device_id", deviceId).apply();
    }

    public void setDataSubUserId(long subUserId) {
        sp.edit().putLong("data_sub_user_id", subUserId).apply();
    }
}
