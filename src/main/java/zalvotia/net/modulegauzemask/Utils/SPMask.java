package zalvotia.net.modulegauzemask.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mask's preferences, in the private file "SPMask". getInstance returns null until init has
 * run.
 */
public class SPMask {
    private static SPMask instance;
    private SharedPreferences sp;

    private SPMask(Context context) {
        sp = context.getSharedPreferences("SPMask", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPMask(context);
    }

    public static SPMask getInstance() {
        return instance;
    }

    /**
     * The last air quality the mask reported; -1 when none is stored.
     */
    public int getQuality() {
        return sp.getInt("quality", -1);
    }

    /**
     * The last filter life the mask reported; -1 when none is stored.
     */
    public int getLife() {
        return sp.getInt("life", -1);
    }

    /**
     * 2 shows the weather in °F.
     */
    public int getTempUnit() {
        return sp.getInt("temp_unit", 1);
    }
}
