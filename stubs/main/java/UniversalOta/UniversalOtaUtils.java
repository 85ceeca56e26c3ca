package UniversalOta;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's OTA client library (no registry serves it). It asks the firmware server
 * for newer packages (POST BASE_URL + "ota/upgrade", the parameters as JSON, the answer an
 * UpgradeNewData with code 200), downloads a package and checks its MD5. Callbacks run on the main
 * thread.
 */
public class UniversalOtaUtils {
    /**
     * The firmware server; a setting, pointed at this machine unless changed.
     */
    public static String BASE_URL = System.getProperty("universalota.url", "http://localhost:8080/");

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnUpGradeDataNewListener {
        void onSuccess(UpgradeNewData.DataBean dataBean);

        void onFail(String msg);
    }

    public interface OnDownListener {
        void onSuccess();

        void onFail(String msg);

        void onDowning(int progress);
    }

    public void newUpGradeDataHttp(Map<String, Object> params, OnUpGradeDataNewListener listener) {
        RequestBody body = RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder().url(BASE_URL + "ota/upgrade").post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                mHandler.post(() -> listener.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    UpgradeNewData data = new Gson().fromJson(r.body().string(), UpgradeNewData.class);
                    if (r.isSuccessful() && data != null && data.getCode() == 200 && data.getData() != null) {
                        mHandler.post(() -> listener.onSuccess(data.getData()));
                    } else {
                        String msg = data == null ? "http " + r.code() : data.getMsg();
                        mHandler.post(() -> listener.onFail(msg));
                    }
                } catch (Exception e) {
                    mHandler.post(() -> listener.onFail(e.getMessage()));
                }
            }
        });
    }

    /**
     * @return true when the file at path exists and its MD5 (hex) equals md5, case ignored
     */
    public boolean getFileMD5Check(String md5, String path) {
        File file = new File(path);
        if (md5 == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads url to path; a file whose MD5 does not match is deleted and reported as failed. The download goes to
     * a file of its own beside path first, so that two downloads of the same package do not write into each other.
     */
    public void downOtaPackage(String url, String path, String md5, OnDownListener listener) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                mHandler.post(() -> listener.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(path);
                target.getParentFile().mkdirs();
                File file = null;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        mHandler.post(() -> listener.onFail("http " + r.code()));
                        return;
                    }
                    file = File.createTempFile("ota", ".part", target.getParentFile());
                    long total = r.body().contentLength();
                    long done = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                int progress = (int) (done * 100 / total);
                                mHandler.post(() -> listener.onDowning(progress));
                            }
                        }
                    }
                    if (getFileMD5Check(md5, file.getPath())) {
                        Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        mHandler.post(listener::onSuccess);
                    } else {
                        file.delete();
                        mHandler.post(() -> listener.onFail("md5"));
                    }
                } catch (Exception e) {
                    if (file != null) {
                        file.delete();
                    }
                    mHandler.post(() -> listener.onFail(e.getMessage()));
                }
            }
        });
    }
}
