package com.normevik.modulebase;

/**
 * Third-party login switches of the app, copied here at start-up so that modules can read them.
 */
public class HelpAppConfig {
    //是否支持Facebook登录
    public static boolean SUPPORT_FACE_BOOK = false;
    //是否支持微信登录
    public static boolean SUPPORT_WECHAT = false;
}
