package com.normevik.elink;

/**
 * Build configuration and keys. The server address comes from the system property "elink.server"
 * (an address ending in "/"), read once when this class loads, and defaults to this machine
 * (loopback), so no run calls an outside host. HTTP_KEY and APPID are the signing secret and app key
 * of the food catalogue (HttpConfig's SECRET and APP_KEY).
 */
public class AppConfig {
    private static final String SERVER = System.getProperty("elink.server", "http://127.0.0.1:8080/");

    public static final boolean SUPPORT_FACE_BOOK = false;
    public static final boolean SUPPORT_WECHAT = false;
    public static final boolean SHOW_GOOGLE_FIT = true;

    public static final String HTTP_QR = SERVER;
    public static final String HTTP_API = SERVER;
    public static final String HTTP_KEY = "elink-food-secret";
    public static final String OSS_ACCESSKEY = "elink-oss-access";
    public static final String OSS_SECRETKEY = "elink-oss-secret";
    public static final String OSS_ENDPOINT = SERVER + "oss";
    public static final String OSS_BUCKETNAME = "elink";
    public static final String APPALIAS = "elink";
    public static final String PUSHPREFIX = "elink_";
    public static final String APPID = "elink-food-app";

    public static final String WX_APPID = "";
    public static final String WX_APPSECRET = "";
    public static final String FB_APP_ID = "";
    public static final String BUGLY_SECRET = "elink-bugly";
    public static final String FITBIT_CLIENT_ID = "";
    public static final String FITBIT_CLIENT_SECRET = "";
    public static final String FITBIT_CALL_URL = SERVER + "fitbit";

    public static final String WEB_VIEW_SCHEME = "elink";
}
