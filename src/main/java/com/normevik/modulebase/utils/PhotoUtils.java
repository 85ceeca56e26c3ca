package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop intents and copies of picked pictures.
 */
public class PhotoUtils {
    //压缩后最长边
    private static final int MAX_SIDE = 1280;

    /**
     * A square crop of src, size x size, written to out.
     */
    public static Intent startPhotoZoom(Uri src, Uri out, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    public static Intent startPhotoZoom(Uri src, String outPath, int size) {
        return startPhotoZoom(src, Uri.fromFile(new File(outPath)), size);
    }

    /**
     * Copies the content of uri to destPath and returns destPath, or "" on failure. The content
     * is read whole before the file is written, so uri may point at destPath itself.
     */
    public static String CopyImageToCatch(Context context, Uri uri, String destPath) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            try (FileOutputStream out = new FileOutputStream(destPath)) {
                bytes.writeTo(out);
            }
            return destPath;
        } catch (IOException | RuntimeException e) {
            L.e("PhotoUtils", "CopyImageToCatch:" + e);
            return "";
        }
    }

    /**
     * Writes the picture of uri to destPath as a JPEG whose longest side is at most 1280 px.
     * Returns destPath, or "" on failure. Reads and writes files: call it off the UI thread.
     */
    public static String getImage(Context context, Uri uri, String destPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return "";
            }
            try (FileOutputStream out = new FileOutputStream(destPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            bitmap.recycle();
            return destPath;
        } catch (IOException | RuntimeException e) {
            L.e("PhotoUtils", "getImage:" + e);
            return "";
        }
    }
}
