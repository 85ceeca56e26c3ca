package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Image loading through Glide. An empty url shows the default resource, which is also the
 * placeholder and the error image.
 */
public class GlideShowImgUtil {
    /**
     * Glide signature: cached images from an earlier start of the app are loaded again once the
     * app sets a new key.
     */
    public static long key;

    public static void showDefaultImg(Context context, int defaultRes, String url, ImageView imageView) {
        RequestBuilder<Drawable> request = request(context, defaultRes, url, imageView);
        if (request != null) {
            request.into(imageView);
        }
    }

    /**
     * Device icons: as showDefaultImg, without the fade, so list rows don't flash on rebind.
     */
    public static void showDefaultImgDevice(Context context, int defaultRes, String url, ImageView imageView) {
        RequestBuilder<Drawable> request = request(context, defaultRes, url, imageView);
        if (request != null) {
            request.dontAnimate().into(imageView);
        }
    }

    private static RequestBuilder<Drawable> request(Context context, int defaultRes, String url, ImageView imageView) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(defaultRes);
            return null;
        }
        return Glide.with(context).load(url).signature(new ObjectKey(key))
                .placeholder(defaultRes).error(defaultRes);
    }

    /**
     * Fetches the image as a Bitmap; the callback gets null when it cannot be loaded.
     */
    public static void downloadImg(Context context, String url, onDownImgCallback callback) {
        Glide.with(context).asBitmap().load(url).signature(new ObjectKey(key)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.success(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.success(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public interface onDownImgCallback {
        void success(Object bitmap);
    }
}
