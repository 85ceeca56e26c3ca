package com.normevik.modulethird;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Google Fit link (Google's Fit SDK and service, which no registry here serves
 * and which need a Google sign-in): it logs the calories it is given.
 */
public class GoogleFitUtil {
    private static GoogleFitUtil instance;

    public static synchronized GoogleFitUtil getInstance() {
        if (instance == null) {
            instance = new GoogleFitUtil();
        }
        return instance;
    }

    public void addCalories(Activity activity, String name, float kcal, long time) {
        Log.i("GoogleFitUtil", "calories " + name + " " + kcal + " kcal at " + time);
    }
}
