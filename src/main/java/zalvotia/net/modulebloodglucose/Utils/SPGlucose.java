package zalvotia.net.modulebloodglucose.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPGlucose". getInstance returns null until init has
 * run.
 */
public class SPGlucose {
    private static SPGlucose instance;
    private SharedPreferences sp;

    private SPGlucose(Context context) {
        sp = context.getSharedPreferences("SPGlucose", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPGlucose(context);
    }

    public static SPGlucose getInstance() {
        return instance;
    }
}
