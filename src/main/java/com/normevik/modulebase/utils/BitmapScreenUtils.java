package com.normevik.modulebase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Screenshots of views, stacked top to bottom in one bitmap on a white ground.
 */
public class BitmapScreenUtils {

    public static Bitmap getScreenBitmap(View... views) {
        return getScreenBitmap(Arrays.asList(views));
    }

    /**
     * The bitmap is as wide as the widest view and as high as all views together. The views
     * must be laid out.
     */
    public static Bitmap getScreenBitmap(List<View> views) {
        int width = 0;
        int height = 0;
        for (View view : views) {
            width = Math.max(width, view.getWidth());
            height += view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views) {
            view.draw(canvas);
            canvas.translate(0, view.getHeight());
        }
        return bitmap;
    }
}
