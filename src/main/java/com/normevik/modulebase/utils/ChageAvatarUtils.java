/*
 * Lets the user choose an avatar picture from the gallery or the camera, crops it, uploads it and
 * reports the uploaded path to a ChangeListener. The host builds it from an activity or a fragment
 * and calls ShowDialog. The host must also forward its onActivityResult calls and its
 * EasyPermissions granted and denied callbacks to the methods of the same names here, because this
 * class never receives them itself. Control runs from the pick or capture request, to the crop
 * request, to the loading dialog and the upload. Every step shares the cache path photo.jpg and
 * the output Uri fixed in the constructor.
 */
package com.normevik.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description: 改变头像
 **/
public class ChageAvatarUtils {

    /**
     * Host activity used for every request, dialog, toast and permission call; in the fragment
     * constructor it comes from fragment.getActivity(), so the fragment must be attached before
     * construction or getExternalCacheDir fails on null.
     */
    private AppCompatActivity context;
    private ChangeListener changeListener;
    /**
     * Null when built from an activity; when set, each startActivityForResult goes through the
     * fragment, so the result arrives in the fragment's onActivityResult and must be forwarded
     * from there.
     */
    private Fragment fragment;


    public ChageAvatarUtils(AppCompatActivity context, ChangeListener changeListener) {
        this.context = context;
        this.changeListener = changeListener;
        // Same file every time, so each new capture or crop overwrites the previous photo.jpg in
        // the external cache directory.
        mImagePath = context.getExternalCacheDir() + "/photo.jpg";
        File file = new File(mImagePath);
        try {
            // From API 30 the camera target is a new MediaStore image row whose content Uri is
            // kept; below 30 the Uri comes from FileProvider7 for the cache file itself.
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                photoOutputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                photoOutputUri = FileProvider7.getUriForFile(context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Runs only after an exception; this fallback call sits outside the try, so if it also
            // throws, the constructor throws to the caller.
            if (photoOutputUri == null) {
                photoOutputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            }
        }
    }

    /**
     * Same Uri setup as the activity constructor; the only difference is that the fragment is kept
     * so requests and results go through it.
     */
    public ChageAvatarUtils(Fragment fragment, ChangeListener changeListener) {
        this.fragment = fragment;
        this.context = (AppCompatActivity) fragment.getActivity();
        this.changeListener = changeListener;
        mImagePath = context.getExternalCacheDir() + "/photo.jpg";
        File file = new File(mImagePath);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                photoOutputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                photoOutputUri = FileProvider7.getUriForFile(context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (photoOutputUri == null) {
                photoOutputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            }
        }
    }


    /**
     * The picker dialog is built once and reused; each button dismisses it, the gallery option
     * opens at once and the camera option first checks the camera permission.
     */
    public void ShowDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(context, new OpenPhotoDialog.DialogListener() {
                @Override
                public void onCancelListener(View view) {
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenPhotoListener(View view) {
                    openPhoto();
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenCameraListener(View view) {
                    initPermissionsCamera();
                    mOpenPhotoDialog.dismiss();
                }
            });
        }
        mOpenPhotoDialog.show();
        // Any photo.jpg left from an earlier run is removed when the picker opens; the result of
        // delete is ignored.
        File file = new File(mImagePath);
        if (file.exists()) {
            boolean delete = file.delete();
        }
    }

    private OpenPhotoDialog mOpenPhotoDialog;
    private String mImagePath;
    private Uri photoOutputUri;

    //访问相机
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app saves the picture to photoOutputUri, which is why
        // the CAMERA_RETURN branch crops that Uri and ignores the result Intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, CAMERA_RETURN);
        } else {
            context.startActivityForResult(intent, CAMERA_RETURN);
        }
    }

    //访问相册
    private void openPhoto() {
        // ACTION_PICK on the external images table returns the chosen image as the result Intent's
        // data Uri, read in the PHOTO_RETURN branch.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_RETURN);
        } else {
            context.startActivityForResult(intent, PHOTO_RETURN);
        }
    }

    //裁剪
    private void startPhotoZoom(Uri uri, int size) {

        Intent intent;
        // The crop target differs by API level: from 30 it is photoOutputUri, below 30 the file
        // path mImagePath; size is 160 on both calls from onActivityResult.
        if (Build.VERSION.SDK_INT >= 30) {
            intent = PhotoUtils.startPhotoZoom(uri, photoOutputUri, size);
        } else {
            intent = PhotoUtils.startPhotoZoom(uri, mImagePath, size);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, CROP_RETURN);
        } else {
            context.startActivityForResult(intent, CROP_RETURN);
        }
    }

    //相机返回
    private final int CAMERA_RETURN = 2;
    //相册返回
    private final int PHOTO_RETURN = 3;
    //裁剪返回
    private final int CROP_RETURN = 4;

    public void onActivityResult(int request, int result, Intent data) {
        // Any result other than RESULT_OK, such as the user cancelling, ends the flow with no
        // callback and no loading dialog.
        if (result != Activity.RESULT_OK) {
            return;
        }

        switch (request) {
            case CAMERA_RETURN:
                startPhotoZoom(photoOutputUri, 160);
                break;
            case PHOTO_RETURN:
                // The gallery result needs a data Uri; without one nothing is cropped.
                if (data != null) {
                    startPhotoZoom(data.getData(), 160);
                }
                break;
            case CROP_RETURN:
                // The loading dialog is shown before the copy and upload; every exit from
                // updataAiLiyun closes it again.
                showLoading();
                // PhotoUtils.CopyImageToCatch gets both the output Uri and the cache path; the
                // string it returns is the local file to upload, and an empty or null string stops
                // the upload.
                updataAiLiyun(PhotoUtils.CopyImageToCatch(context, photoOutputUri, mImagePath));
                break;
        }

    }

    /**
     * Created on the first upload and reused for later ones.
     */
    private OssUploadFilesUtils ossUploadHttpUtils;
    /**
     * Remote name for the current upload; replaced before every attempt, including one that stops
     * early for an empty path, and handed to the listener on success.
     */
    private String mPhoto = "";

    private void updataAiLiyun(String url) {
        if (ossUploadHttpUtils == null) {
            ossUploadHttpUtils = new OssUploadFilesUtils();
        }
        // A new remote name is taken before the empty check, so mPhoto changes even when nothing
        // is uploaded.
        mPhoto = ossUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(url)) {
            dismissLoading();
            return;
        }
        // On success the listener gets mPhoto, the remote name and not the local path; on failure
        // only a toast is shown; progress is ignored.
        ossUploadHttpUtils.upAvatarOss(context, mPhoto, url, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                changeListener.onSuccess(mPhoto);
                dismissLoading();
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                MyToast.makeText(context, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                dismissLoading();
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {

            }
        });
    }

    /**
     * Replaced by a new dialog each time a permission is denied for good.
     */
    private HintDataDialog mHintDataDialog;

    /**
     * Request code handed to EasyPermissions; the host must pass the same code back to
     * onPermissionsOk or onPermissionDenied for the camera flow to continue.
     */
    private final int PERMISSIONCAMERA = 2000;
    //调用照相机需要的 临时权限组
    private String[] CAMERA = {
            Manifest.permission.CAMERA
    };

    //调用相册权限要申请的 存储权限组
    private String[] Storage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private final int PERMISSIONSTORAGE = 2001;


    /**
     * When the permission is missing, only the request is made and the camera opens later from
     * onPermissionsOk; when it is already held, the camera opens at once. The request always goes
     * through the activity, even in fragment mode.
     */
    private void initPermissionsCamera() {
        if (!EasyPermissions.hasPermissions(context, CAMERA)) {
            EasyPermissions.requestPermissions(context, context.getString(R.string.open_camera_permission), PERMISSIONCAMERA, CAMERA);
        } else {
            openCamera();
            if (mOpenPhotoDialog != null) {
                mOpenPhotoDialog.dismiss();
            }
        }
    }

    private void initPermissionsStorage() {
        if (!EasyPermissions.hasPermissions(context, Storage)) {
            EasyPermissions.requestPermissions(context, context.getString(R.string.write_stroge_permission), PERMISSIONSTORAGE, Storage);
        }
    }


    /**
     * Only the camera code resumes the flow; any other granted code does nothing here.
     */
    public void onPermissionsOk(int request) {
        if (request == PERMISSIONCAMERA) {
            openCamera();
            if (mOpenPhotoDialog != null) {
                mOpenPhotoDialog.dismiss();
            }
        }
    }

    /**
     * If the system would still show a rationale, the same request is repeated; otherwise a hint
     * dialog appears whose confirm button calls AppStart.startUseSetActivity and whose cancel
     * button does nothing. For storage only the first entry, WRITE_EXTERNAL_STORAGE, is checked
     * for a rationale.
     */
    public void onPermissionDenied(int requestCode) {
        if (requestCode == PERMISSIONCAMERA) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, CAMERA[0])) {
                EasyPermissions.requestPermissions(context, context.getString(R.string.open_camera_permission), PERMISSIONCAMERA, CAMERA);
            } else {
                mHintDataDialog = new HintDataDialog(context, context.getString(R.string.deactivate_tips_title), context.getString(R.string.open_camera_permission),
                        new HintDataDialog.DialogListener() {
                            @Override
                            public void tvSucceedListener(View view) {
                                AppStart.startUseSetActivity(context);
                            }

                            @Override
                            public void tvCancelListener(View view) {

                            }
                        });
                mHintDataDialog.show();
            }
        } else if (requestCode == PERMISSIONSTORAGE) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Storage[0])) {
                EasyPermissions.requestPermissions(context, context.getString(R.string.write_stroge_permission), PERMISSIONSTORAGE, Storage);
            } else {
                mHintDataDialog = new HintDataDialog(context, context.getString(R.string.deactivate_tips_title), context.getString(R.string.request_permission_failed_result),
                        new HintDataDialog.DialogListener() {
                            @Override
                            public void tvSucceedListener(View view) {
                                AppStart.startUseSetActivity(context);
                            }

                            @Override
                            public void tvCancelListener(View view) {

                            }
                        });
                mHintDataDialog.show();
            }
        }

    }


    private LoadingIosDialogFragment mDialogFragment;

    /**
     * One dialog fragment is reused; any exception from show is printed and swallowed, so the
     * upload still starts without a visible loader.
     */
    private void showLoading() {
        try {
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingIosDialogFragment();
            }
            mDialogFragment.show(context.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        try {
            // Dismisses only when isShow reports the dialog as shown, so calling it with no dialog
            // or twice does nothing.
            if (mDialogFragment != null && mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * onSuccess receives the remote name from the upload helper, not a local Uri.
     */
    public interface ChangeListener {
        void onSuccess(String uri);

        void onFailed();
    }

}
