/*
 * Takes a photo or picks one from the gallery, optionally crops it, and hands the resulting Uri to
 * a callback. The builder records the choices, and select() adds a headless ResultFragment that
 * starts the intents and gets their results. The camera and the crop write into new media-store
 * images made by newImage(); when one of them is cancelled, its empty image is deleted. The
 * builder must be fully configured before select(), because the fragment reads its flags only when
 * the results come back.
 */
package com.solretro.moduleblenutritionscale.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Takes a photo or picks one from the gallery, optionally crops it to a square, and hands its Uri
 * (a media-store content Uri) to the callback:
 * PictureSelectUtil.with(activity).camera().crop().setCallback(...).select().
 * A fragment without a view, added for the purpose, receives the results, so the caller needs
 * no onActivityResult of its own.
 */
public class PictureSelectUtil {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * These codes are local to ResultFragment, so they cannot clash with the host's own request
     * codes.
     */
    private static final int REQUEST_CROP = 3;
    private static final String TAG = "PictureSelectUtil";

    private final FragmentManager mFragmentManager;
    /**
     * False by default, so gallery is the source unless camera() is called.
     */
    private boolean mCamera;
    private boolean mCrop;
    private OnCallback mCallback;

    public interface OnCallback {
        void onCallback(Uri uri);
    }

    private PictureSelectUtil(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public static PictureSelectUtil with(Activity activity) {
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        return new PictureSelectUtil(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public static PictureSelectUtil with(Fragment fragment) {
        return new PictureSelectUtil(fragment.getChildFragmentManager());
    }

    public PictureSelectUtil camera() {
        mCamera = true;
        return this;
    }

    public PictureSelectUtil gallery() {
        mCamera = false;
        return this;
    }

    public PictureSelectUtil crop() {
        mCrop = true;
        return this;
    }

    public PictureSelectUtil setCallback(OnCallback callback) {
        mCallback = callback;
        return this;
    }

    public void select() {
        // Only one fragment with this tag may exist; an earlier, unfinished selection is removed
        // first, and its results are then lost.
        Fragment old = mFragmentManager.findFragmentByTag(TAG);
        ResultFragment fragment = new ResultFragment();
        fragment.mSelect = this;
        if (old != null) {
            // commitNow runs the removal at once, so it finishes before the add below.
            mFragmentManager.beginTransaction().remove(old).commitNow();
        }
        // commitNow attaches the fragment before start(), which needs it attached to call
        // requireContext and startActivityForResult.
        mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        fragment.start();
    }

    public static class ResultFragment extends Fragment {
        /**
         * Set by select() only; a fragment the system recreates has it null, so onActivityResult
         * ignores that fragment's results.
         */
        PictureSelectUtil mSelect;
        /**
         * The media-store image the camera or crop writes into; it is deleted when either is
         * cancelled.
         */
        private Uri mOutput;

        /**
         * A new, empty image of the media store to write the photo or the crop into.
         */
        private Uri newImage() {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The time in milliseconds makes each display name distinct, for example
            // avatar_1700000000000.jpg.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar_" + System.currentTimeMillis() + ".jpg");
            // insert can return null, and then EXTRA_OUTPUT carries null as well.
            return requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        void start() {
            if (mSelect.mCamera) {
                mOutput = newImage();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                // The gallery returns the chosen image's Uri in data, so no output image is made.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        }

        private void crop(Uri source) {
            mOutput = newImage();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            // The grants let the cropping app read the source and write into mOutput.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            // With return-data false the crop lands in mOutput rather than in the result intent.
            intent.putExtra("return-data", false);
            // Replaces mOutput, so with camera plus crop the photo image stays and only the crop
            // image is deleted on a cancel.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
            startActivityForResult(intent, REQUEST_CROP);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != Activity.RESULT_OK || mSelect == null) {
                // Only the camera and the crop have an empty image to discard, so a cancelled
                // gallery pick deletes nothing; with mSelect null but RESULT_OK, the image is
                // kept.
                if (resultCode != Activity.RESULT_OK && requestCode != REQUEST_GALLERY && mOutput != null) {
                    requireContext().getContentResolver().delete(mOutput, null, null);
                    mOutput = null;
                }
                return;
            }
            // The gallery gives its Uri in data, while the camera and the crop wrote into mOutput.
            Uri picture = requestCode == REQUEST_GALLERY ? (data == null ? null : data.getData()) : mOutput;
            if (picture == null) {
                return;
            }
            // Cropping happens once: for camera plus crop, REQUEST_CAMERA leads to crop(), then
            // REQUEST_CROP goes on to the callback.
            if (requestCode != REQUEST_CROP && mSelect.mCrop) {
                crop(picture);
            } else if (mSelect.mCallback != null) {
                mSelect.mCallback.onCallback(picture);
            }
        }
    }
}
