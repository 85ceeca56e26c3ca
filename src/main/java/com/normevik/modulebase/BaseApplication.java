package com.normevik.modulebase;

import android.app.Application;

/**
 * Application base of the app. The subclass does the start-up work; modules only need the type.
 */
public class BaseApplication extends Application {
}
