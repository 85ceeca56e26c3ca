/*
 * Saves a bitmap as a file in a folder, creating the folder when absent, then asks the media
 * scanner to index the file and reports the outcome through OnSaveListener.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture to a folder and tells the gallery about it.
 */
public class ShareSaveUtils {

    /**
     * Writes bitmap to dirPath/fileName (JPEG for ".jpg"/".jpeg", else PNG) on the calling
     * thread, then calls back.
     */
    public static void saveImage(Activity activity, String dirPath, String fileName, Bitmap bitmap, OnSaveListener listener) {
        File dir = new File(dirPath);
        File file = new File(dir, fileName);
        String lower = fileName.toLowerCase();
        // Only the lower-cased extension decides: "a.JPG" gives JPEG, while "a.webp" or a name
        // without an extension gives PNG.
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        boolean ok;
        // mkdirs is tried only when the folder is absent; if it fails, nothing is written and
        // onFailure is called.
        if (!dir.exists() && !dir.mkdirs()) {
            ok = false;
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(format, 100, out);
            } catch (IOException e) {
                L.e("ShareSaveUtils", "saveImage:" + e);
                ok = false;
            }
        }
        // A failed compress also leaves ok false, so the scan broadcast goes out only for a
        // written file.
        if (ok) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public interface OnSaveListener {
        void onSuccess();

        void onFailure();
    }
}
