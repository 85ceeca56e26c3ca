package com.solretro.ailink.modulecoffeescale.util;

import android.content.Context;

import com.solretro.ailink.modulecoffeescale.R;

/**
 * Names of the module's languages; the ids are the app's language codes (modulebase LanguageUtils):
 * 0 the system's, 1 Simplified Chinese, 2 Traditional Chinese, 3 English.
 */
public class LanguageUtils {

    public static String getLanguageStr(Context context, int languageId) {
        switch (languageId) {
            case 1:
                return "简体中文";
            case 2:
                return "繁體中文";
            case 3:
                return "English";
            default:
                return context.getString(R.string.coffee_follow_system);
        }
    }
}
