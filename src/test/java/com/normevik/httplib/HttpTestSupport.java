package com.normevik.httplib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normevik.standin.StandInServer;

import java.util.concurrent.atomic.AtomicReference;

/** Starts the stand-in server, points HttpConfig at it as MyApplication would, and waits for replies. */
public final class HttpTestSupport {
    private HttpTestSupport() {
    }

    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        HttpConfig.initHttpConfig("", System.getProperty(StandInServer.PROPERTY), StandInServer.FOOD_SECRET, "ak", "sk",
                server.ossEndpoint(), StandInServer.OSS_BUCKET, "", "", StandInServer.FOOD_APP_KEY);
        return server;
    }

    /** a listener that keeps the reply, or on no answer the bean it is handed */
    public static OnHttpNewListener into(AtomicReference<Object> reply) {
        return new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                reply.set(t);
            }

            @Override
            public <T> void onFailed(T t) {
                reply.set(t);
            }
        };
    }

    /** the reply of one call that answers an OnHttpNewListener */
    @SuppressWarnings("unchecked")
    public static <T> T call(java.util.function.Consumer<OnHttpNewListener> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(into(reply));
        return (T) await(reply);
    }

    /** runs the main looper until the reply is in */
    public static <T> T await(AtomicReference<T> reply) {
        long end = System.currentTimeMillis() + 10_000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no reply", reply.get());
        return reply.get();
    }
}
