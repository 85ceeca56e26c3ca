package com.normevik.modulethird;

import android.content.Context;

/**
 * Sign-in and sharing through WeChat and Facebook. Their SDKs are not part of this build, so it
 * keeps only the keys it is given. getInstance returns null until init has run.
 */
public class ThirdLoginShare {
    private static ThirdLoginShare instance;
    private Context mContext;
    private String mWxAppId;
    private String mWxAppSecret;
    private String mFbAppId;

    private ThirdLoginShare(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new ThirdLoginShare(context);
    }

    public static ThirdLoginShare getInstance() {
        return instance;
    }

    public void initWx(String appId, String appSecret) {
        mWxAppId = appId;
        mWxAppSecret = appSecret;
    }

    public void initFacebook(String appId) {
        mFbAppId = appId;
    }
}
