package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Phone and app facts for the feedback form.
 */
public class AppUtils {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The system language, e.g. "en-US".
     */
    public static String getPhoneLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
