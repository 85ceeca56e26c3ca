package com.normevik.modulebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a picture of a screen. On creation it draws each view (on the calling, UI thread), then on
 * a worker thread stacks them top to bottom on white into one bitmap, hands it to
 * onPicMapSuccess(Bitmap), saves it as share_pic.png in the cache folder and hands that path to
 * onPicMapSuccess(String). share(bitmap) offers the picture to other apps.
 */
public class SharePicUtil {

    private final Activity mActivity;

    public SharePicUtil(Activity activity, List<View> views, OnSharePicListener onSharePicListener) {
        mActivity = activity;
        List<Bitmap> parts = new ArrayList<>();
        for (View view : views) {
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap part = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(part));
                parts.add(part);
            }
        }
        new Thread(() -> {
            Bitmap bitmap = stack(parts);
            if (onSharePicListener != null) {
                onSharePicListener.onPicMapSuccess(bitmap);
            }
            File file = new File(activity.getCacheDir(), "share_pic.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (onSharePicListener != null) {
                    onSharePicListener.onPicMapSuccess(file.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    static Bitmap stack(List<Bitmap> parts) {
        int width = 1;
        int height = 0;
        for (Bitmap part : parts) {
            width = Math.max(width, part.getWidth());
            height += part.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, 0, top, null);
            top += part.getHeight();
        }
        return bitmap;
    }

    /**
     * Puts the picture in the gallery and opens the system share sheet for it.
     */
    @SuppressWarnings("deprecation")
    public void share(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "share_pic", null);
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.base_share_title)));
    }

    public interface OnSharePicListener {
        void onPicMapSuccess(Bitmap bitmap);

        void onPicMapSuccess(String picUrl);
    }
}
