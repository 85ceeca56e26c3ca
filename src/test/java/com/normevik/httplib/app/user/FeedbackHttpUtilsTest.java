/*
 * Follows one feedback item from a photo upload to the answered count. A small file is written to
 * the app cache and uploaded through OssUploadFilesUtils to the object-store endpoint that
 * HttpTestSupport.server put into HttpConfig. The file is read back over HTTP, and its object key
 * is then posted as the feedback's file reference. The count from getFeedbackCount stays 0 after
 * posting and becomes 1 only after the server records a reply, so it counts answered feedback. The
 * count helper accepts both callbacks and asserts code 200.
 */
package com.normevik.httplib.app.user;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonObject;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.bean.FeedbackDataCountBean;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHttpUtilsTest {

    /** job 7: a photo goes to the object store, the feedback naming it is posted, and is counted once answered */
    @Test
    public void postedFeedbackIsCountedOnceAnsweredAndItsPhotoKept() throws Exception {
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong();
        String token = user.get("token").getAsString();
        FeedbackHttpUtils feedback = new FeedbackHttpUtils();
        // A fresh account starts with nothing counted.
        assertEquals(0, count(feedback, appUserId, token));

        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "feedback1.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        // Five known bytes, so the download can be compared byte for byte.
        Files.write(photo.toPath(), bytes);
        OssUploadFilesUtils oss = new OssUploadFilesUtils();
        // The same new key is used for the upload, the feedback post and the fileUrls that the
        // server stores.
        String key = oss.newImagePath();
        AtomicReference<PutObjectRequest> uploaded = new AtomicReference<>();
        oss.upAvatarOss(context, key, photo.getPath(), new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                uploaded.set(request);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
            }
        });
        // The success callback carries the request that was sent, so its key must be the one
        // passed in.
        assertEquals(key, await(uploaded).getObjectKey());
        // The URL is built from the endpoint and bucket in HttpConfig. Reading it back shows the
        // bytes reached the store, not only that the callback fired.
        try (InputStream in = new URL(HttpConfig.OSS_ENDPOINT + "/" + HttpConfig.OSS_BUCKETNAME + "/" + key).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        AtomicReference<FeedbackDataBean> posted = new AtomicReference<>();
        // The uploaded key goes in the argument that the server later reports as fileUrls.
        feedback.postFeedback(appUserId, token, "The scale shows no weight", "Pixel", "14", "1.0", "en", key, 1,
                "5550100", 1, 2, 3, new FeedbackHttpUtils.OnFeedbackListener() {
                    @Override
                    public void onSuccess(FeedbackDataBean bean) {
                        posted.set(bean);
                    }

                    @Override
                    public void onFailed(FeedbackDataBean bean) {
                        posted.set(bean);
                    }
                });
        assertEquals(200, await(posted).getCode());
        // Posting alone leaves the count at 0.
        assertEquals(0, count(feedback, appUserId, token));
        // Takes the first listed item, the only feedback this new account has posted.
        JsonObject mine = server.call("feedback/list", "appUserId", appUserId).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(key, mine.get("fileUrls").getAsString());
        // Answers that feedback on the server by its id, which is what makes it count.
        server.call("feedback/reply", "feedbackId", mine.get("id").getAsLong(), "reply", "Please recalibrate");
        assertEquals(1, count(feedback, appUserId, token));
    }

    /**
     * Both callbacks store the bean, so a failure reply is still returned and then rejected by the
     * code check. The bean's data is the count itself.
     */
    private static int count(FeedbackHttpUtils feedback, long appUserId, String token) {
        AtomicReference<FeedbackDataCountBean> reply = new AtomicReference<>();
        feedback.getFeedbackCount(appUserId, token, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                reply.set((FeedbackDataCountBean) t);
            }

            @Override
            public <T> void onFailed(T t) {
                reply.set((FeedbackDataCountBean) t);
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get().getData();
    }
}
