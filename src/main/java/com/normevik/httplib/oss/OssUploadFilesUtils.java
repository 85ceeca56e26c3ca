/*
 * Builds object keys and uploads local files to Alibaba Cloud OSS through the SDK's asynchronous
 * put. Each single upload creates a new OSSClient from the endpoint and credentials in HttpConfig
 * and sends a PutObjectRequest. It logs the outcome and posts progress, success and failure to the
 * listener on the main thread through one shared Handler. The list overload starts one such upload
 * per pair and passes no listener.
 */
package com.normevik.httplib.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.utils.HttpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Description: 上传文件到阿里云 OSS (bucket and endpoint from HttpConfig). Callbacks run on the main thread.
 **/
public class OssUploadFilesUtils {
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread the SDK
     * calls back on.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onFailed(PutObjectRequest request);

        void onUploading(long currentSize, long totalSize);
    }

    /** a new object key for a picture */
    public String newImagePath() {
        // Files are grouped by day in yyyyMMdd folders and named by a random UUID. Locale.US keeps
        // the digits ASCII whatever the device locale.
        return "image/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + UUID.randomUUID() + ".jpg";
    }

    /** a new object key for a user's log file */
    public String logPath(long appUserId) {
        // Keys for one user differ only by the millisecond clock, so two calls in the same
        // millisecond give the same key.
        return "log/" + appUserId + "/" + System.currentTimeMillis() + ".txt";
    }

    /** uploads each local file under the key of the same index; no one is told the outcome */
    public void upAvatarOss(Context context, List<String> keys, List<String> localPaths) {
        // Stops at the shorter list, so extra keys or paths are ignored. The uploads run
        // asynchronously and may finish in any order.
        for (int i = 0; i < keys.size() && i < localPaths.size(); i++) {
            upAvatarOss(context, keys.get(i), localPaths.get(i), null);
        }
    }

    public void upAvatarOss(Context context, String key, String localPath, OnOssListener listener) {
        OSSClient client = new OSSClient(context.getApplicationContext(), HttpConfig.OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(HttpConfig.OSS_ACCESSKEY, HttpConfig.OSS_SECRETKEY));
        PutObjectRequest request = new PutObjectRequest(HttpConfig.OSS_BUCKETNAME, key, localPath);
        request.setProgressCallback((putObjectRequest, currentSize, totalSize) -> {
            if (listener != null) {
                sMainHandler.post(() -> listener.onUploading(currentSize, totalSize));
            }
        });
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {
                HttpLog.i("oss uploaded " + key);
                if (listener != null) {
                    sMainHandler.post(() -> listener.onSuccess(putObjectRequest));
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null. The log shows the client exception when there is
                // one, and otherwise the service exception.
                HttpLog.i("oss failed " + key + " " + (clientException != null ? clientException : serviceException));
                if (listener != null) {
                    sMainHandler.post(() -> listener.onFailed(putObjectRequest));
                }
            }
        });
    }
}
