package com.normevik.modulebase.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard.
 */
public class KeyBoardUtils {

    /**
     * Hides the keyboard of the focused view; nothing happens without a focused view.
     */
    public static void hide(InputMethodManager imm, Activity activity) {
        View view = activity.getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
