package com.normevik.modulebase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

/**
 * Base of the screens that show the language the user chose in the app. SP must be initialised
 * before the activity is attached (the application does it in its attachBaseContext).
 */
public class BaseLanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }
}
