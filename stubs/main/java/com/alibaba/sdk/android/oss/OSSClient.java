/* Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served by the registry): only the
 * pieces httplib calls. Uploads go by HTTP PUT to <endpoint>/<bucket>/<key>, where the stand-in server keeps them. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
    }

    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // A bare thread per call, with no task returned to cancel or wait on as the SDK's
        // OSSAsyncTask allows.
        new Thread(() -> {
            try {
                File file = new File(request.getUploadFilePath());
                // Bucket goes in the path and only the key id is sent; the SDK puts the bucket in
                // the host and signs with the secret.
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getBucketName() + "/"
                        + request.getObjectKey()).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("x-oss-access-key", credentialProvider.getAccessKeyId());
                long total = file.length(), current = 0;
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, current, total);
                        }
                    }
                }
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status / 100 == 2) {
                    callback.onSuccess(request, new PutObjectResult());
                } else {
                    callback.onFailure(request, null, new ServiceException(status, "HTTP " + status));
                }
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e), null);
            }
        }).start();
    }
}
