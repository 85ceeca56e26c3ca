package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints an icon. The drawable is mutated first, so other users of the same resource keep their
 * colour.
 */
public class ChangeIconColorUtil {

    public static Drawable getTintDrawable(Context context, int resId, int color) {
        return getTintDrawable(ContextCompat.getDrawable(context, resId), color);
    }

    public static Drawable getTintDrawable(Drawable drawable, int color) {
        Drawable wrap = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrap, color);
        return wrap;
    }
}
