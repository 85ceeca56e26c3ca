/*
 * showShort forwards to show with Toast.LENGTH_SHORT; show builds a toast for the given context
 * and message and displays it.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
