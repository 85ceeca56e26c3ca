package zalvotia.net.eightscale;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The eight-electrode scale's preferences, in the private file "SPEightbodyfat". getInstance
 * returns null until init has run.
 */
public class SPEightbodyfat {
    private static SPEightbodyfat instance;
    private SharedPreferences sp;

    private SPEightbodyfat(Context context) {
        sp = context.getSharedPreferences("SPEightbodyfat", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPEightbodyfat(context);
    }

    public static SPEightbodyfat getInstance() {
        return instance;
    }

    /**
     * The sub-user whose data is shown; -1 when none is stored.
     */
    public long getCurrenSubUserId() {
        return sp.getLong("current_sub_user_id", -1);
    }

    public void setCurrenSubUserId(long subUserId) {
        sp.edit().putLong("current_sub_user_id", subUserId).apply();
    }
}
