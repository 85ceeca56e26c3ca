/*
 * Checks how HttpCodeIm turns HTTP result codes into toasts, using a real feedback request sent to
 * the test server. The first request carries a bad token and gets a 401. The second goes to a
 * loopback port that nothing listens on, and the caller maps that failure to 400. Each code must
 * produce its own message.
 */
package com.normevik.modulebase.listener;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.modulebase.R;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpCodeImTest {

    /** as the callers do: a reply's code other than 200 goes to onCode, no reply at all goes as 400 */
    private static FeedbackHttpUtils.OnFeedbackListener caller(AtomicReference<FeedbackDataBean> reply) {
        // The bean is stored after `onCode` runs, so once `await` returns the toast for that code
        // has already been raised.
        return new FeedbackHttpUtils.OnFeedbackListener() {
            @Override
            public void onSuccess(FeedbackDataBean bean) {
                HttpCodeIm.getInstance().onCode(bean.getCode());
                reply.set(bean);
            }

            @Override
            public void onFailed(FeedbackDataBean bean) {
                HttpCodeIm.getInstance().onCode(400);
                reply.set(bean);
            }
        };
    }

    @Test
    public void aStaleTokenAndAMissingServerReachTheUserAsTheirMeaning() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // HttpCodeIm needs the application context before `onCode` can show toasts.
        HttpCodeIm.init(context);
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();

        AtomicReference<FeedbackDataBean> reply = new AtomicReference<>();
        // The literal "stale" is sent in place of the signed-in token, so the server rejects the
        // request with 401.
        new FeedbackHttpUtils().postFeedback(user.get("appUserId").getAsLong(), "stale", "hello", "", "", "", "", "", 0, "",
                0, 0, 0, caller(reply));
        assertEquals(401, await(reply).getCode());
        assertEquals(context.getString(R.string.http_code_token_invalid), ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Port 0 asks the system for a free port. The socket is closed at the end of the try, so
        // nothing listens there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // `HTTP_API` is a static field, so this address also applies to any request made later in
        // the same process.
        HttpConfig.HTTP_API = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/";
        // Cleared so the value read next comes from the second request and not the first reply.
        reply.set(null);
        new FeedbackHttpUtils().postFeedback(user.get("appUserId").getAsLong(), user.get("token").getAsString(), "hello",
                "", "", "", "", "", 0, "", 0, 0, 0, caller(reply));
        assertEquals(400, await(reply).getCode());
        assertEquals(context.getString(R.string.http_code_network_error), ShadowToast.getTextOfLatestToast());
    }
}
