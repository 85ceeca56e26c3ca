package com.normevik.httplib;

/**
 * Description: 网络配置. MyApplication hands in the app's hosts and keys once at start.
 **/
public class HttpConfig {
    /** base address of the cloud API, ending in "/" */
    public static String HTTP_API = "";
    public static String HTTP_QR = "";
    /** app key and signing secret of the signed food catalogue */
    public static String APP_KEY = "";
    public static String SECRET = "";
    public static String OSS_ACCESSKEY = "";
    public static String OSS_SECRETKEY = "";
    public static String OSS_ENDPOINT = "";
    public static String OSS_BUCKETNAME = "";
    public static String APPALIAS = "";
    public static String PUSHPREFIX = "";

    public static void initHttpConfig(String httpQr, String httpApi, String httpKey, String ossAccessKey,
                                      String ossSecretKey, String ossEndpoint, String ossBucketName,
                                      String appAlias, String pushPrefix, String appId) {
        HTTP_QR = httpQr;
        HTTP_API = httpApi.endsWith("/") ? httpApi : httpApi + "/";
        SECRET = httpKey;
        APP_KEY = appId;
        OSS_ACCESSKEY = ossAccessKey;
        OSS_SECRETKEY = ossSecretKey;
        OSS_ENDPOINT = ossEndpoint;
        OSS_BUCKETNAME = ossBucketName;
        APPALIAS = appAlias;
        PUSHPREFIX = pushPrefix;
    }
}
