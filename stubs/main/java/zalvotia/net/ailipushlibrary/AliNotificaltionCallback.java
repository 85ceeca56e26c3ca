package zalvotia.net.ailipushlibrary;

import java.util.Map;

/**
 * Stand-in for the push library's callback (Aliyun push is not served by any registry): the
 * screen that registers with AliPushUtils is told of pushes through it.
 */
public interface AliNotificaltionCallback {
    /**
     * A notification was opened; content is its JSON payload.
     */
    void onNotificationOpened(String content);

    /**
     * A push asks for the friend messages to be fetched again.
     */
    void onAliNotification();

    void onAliNotification(String title, String content, Map<String, String> map);
}
