/*
 * Shows a short toast of the given message on the given context.
 */
package zalvotia.net.modulebroadcastscale.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
