package zalvotia.net.modulebletoothbrush.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPBleToothbrush". getInstance returns null until init has
 * run.
 */
public class SPToothbrush {
    private static SPToothbrush instance;
    private SharedPreferences sp;

    private SPToothbrush(Context context) {
        sp = context.getSharedPreferences("SPBleToothbrush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPToothbrush(context);
    }

    public static SPToothbrush getInstance() {
        return instance;
    }
}
