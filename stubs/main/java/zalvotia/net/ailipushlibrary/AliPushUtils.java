package zalvotia.net.ailipushlibrary;

import android.content.Context;

/**
 * Stand-in for the push library (Aliyun push is not served by any registry). It opens no channel
 * and receives nothing; it keeps what the app hands it, so that whoever plays the push server can
 * reach the registered callback.
 */
public class AliPushUtils {
    private static AliPushUtils instance;
    private AliNotificaltionCallback callback;

    public static synchronized AliPushUtils getInstance() {
        if (instance == null) {
            instance = new AliPushUtils();
        }
        return instance;
    }

    public void initCloudChannel(Context context) {
    }

    public void listAlias() {
    }

    /**
     * Which screen a notification opens, its title, the extra key of its device id and its icon.
     */
    public void setNotificationBasicparameter(Class<?> activity, String title, String key, int icon) {
    }

    public void setAliNotificaltionCallback(AliNotificaltionCallback callback) {
        this.callback = callback;
    }

    public AliNotificaltionCallback getAliNotificaltionCallback() {
        return callback;
    }
}
