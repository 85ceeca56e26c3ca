package com.solretro.ailink.modulecoffeescale.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a picture from the camera or the gallery, crops it to the given ratio around its centre and
 * hands the cropped JPEG's Uri (in the app's cache) to the callback. The activity result comes back
 * to a fragment without a view that this adds to the activity, so the activity needs no
 * onActivityResult of its own.
 */
public class PictureSelectUtil {
    private static final int REQUEST_PICTURE = 1600;
    private final FragmentActivity mActivity;
    private boolean mCamera;
    private int mCropWidth = 1;
    private int mCropHeight = 1;
    private OnCallback mCallback;

    public interface OnCallback {
        void onCallback(Uri uri);
    }

    private PictureSelectUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public static PictureSelectUtil with(FragmentActivity activity) {
        return new PictureSelectUtil(activity);
    }

    public PictureSelectUtil camera() {
        mCamera = true;
        return this;
    }

    public PictureSelectUtil gallery() {
        mCamera = false;
        return this;
    }

    public PictureSelectUtil crop(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
        return this;
    }

    public PictureSelectUtil setCallback(OnCallback callback) {
        mCallback = callback;
        return this;
    }

    public void select() {
        Intent intent = mCamera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResultFragment fragment = new ResultFragment();
        fragment.mSelect = this;
        fragment.mIntent = intent;
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "PictureSelectUtil").commitNow();
    }

    /**
     * The picture of a result: the camera's bitmap, or the gallery's Uri read; null when none.
     */
    private Bitmap read(Intent data) throws Exception {
        if (data == null) {
            return null;
        }
        if (mCamera) {
            return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        }
        if (data.getData() == null) {
            return null;
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void onResult(Intent data) {
        try {
            Bitmap bitmap = read(data);
            if (bitmap == null || mCallback == null) {
                return;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // the largest centred part with the crop's ratio
            int cw = Math.min(w, h * mCropWidth / mCropHeight);
            int ch = Math.min(h, w * mCropHeight / mCropWidth);
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = new File(mActivity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            mCallback.onCallback(Uri.fromFile(file));
        } catch (Exception e) {
            // an unreadable picture is no picture
        }
    }

    public static class ResultFragment extends Fragment {
        private PictureSelectUtil mSelect;
        private Intent mIntent;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIntent == null) {
                // recreated without its request: nothing to wait for
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            startActivityForResult(mIntent, REQUEST_PICTURE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && mSelect != null) {
                mSelect.onResult(data);
            }
        }
    }
}
