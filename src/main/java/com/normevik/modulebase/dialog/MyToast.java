package com.normevik.modulebase.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast that shows at once; a new text replaces the one still on screen.
 */
public class MyToast {

    private static Toast sToast;

    public static void makeText(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }

    public static void makeText(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        makeText(context, context.getString(resId), duration);
    }
}
