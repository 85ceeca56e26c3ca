package com.normevik.modulethird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Sign-in and sharing through WeChat and Facebook. Their SDKs are not part of this build, so it
 * keeps only the keys it is given, and shares a picture by handing it to the installed WeChat or
 * Facebook app. getInstance returns null until init has run.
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

    public boolean isWXAppInstalled() {
        return isInstalled(mContext, "com.tencent.mm");
    }

    public boolean isFacebookInstalled(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    /**
     * @param scene 0 a chat (the only one the WeChat app's own share screen offers)
     */
    public void wxBitmapShare(Bitmap bitmap, int scene) {
        share(mContext, bitmap, "com.tencent.mm");
    }

    public void fbBitmapShare(Bitmap bitmap, Activity activity) {
        share(activity, bitmap, "com.facebook.katana");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static void share(Context context, Bitmap bitmap, String packageName) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
