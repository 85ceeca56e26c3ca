/*
 * Collects a feedback report made of text up to 500 characters, an optional phone number and up to
 * four gallery pictures, then uploads the pictures and a log file and posts the report. A gallery
 * pick is copied on a worker thread into one of four fixed cache files. A CROP_RETURN handler
 * message then adds it on the main thread. mList holds the remote names and mListPhoto the
 * matching local files at the same indices, and upload and submit read both. The category and
 * device extras from the launching screen are sent with the report, with -1 where they are absent.
 */
package com.normevik.elink.activity.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.adapter.CustomizeProblemImageAdapter;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ProblemAndSuggestEditActivity extends AppBaseActivity implements View.OnClickListener, CustomizeProblemImageAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    private String[] WRITE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION = 101;


    private EditText mEtSuggestData;
    private TextView mTvSuggestOk;
    private TextView mTvUpDataSize;
    private RecyclerView mRecyclerView;
    /**
     * Remote names of the attached pictures, kept at the same index as the local file in
     * mListPhoto.
     */
    private List<String> mList;
    /**
     * Local cache files of the attached pictures; this is also the adapter's data, so its size
     * sets how many thumbnails the grid shows.
     */
    private List<String> mListPhoto;
    /**
     * Index into mListPhotoNull of the slot being written; the handler reads it after the worker
     * thread finishes.
     */
    private int mPosition;

    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;


    private CustomizeProblemImageAdapter mAdapter;
    private OssUploadFilesUtils mOssUploadFilesUtils;
    private long appUserId;
    private String token;

    /**
     * The four fixed cache file paths, or empty when no external cache dir was available.
     */
    private List<String> mListPhotoNull;

    private EditText et_problem_phone;
    private int problemType;
    private int mCid, mVid, mPid;
    private String logPath;
    private LoadingIosDialogFragment mDialogFragment;
    private TextView et_suggest_data_size;
    /**
     * Character limit that mTextWatcher applies.
     */
    private int mProblemSize = 500;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trims and cuts the text only when the trimmed text is over the limit. Example:
            // pasting 510 characters keeps the first 500 and moves the cursor to the end. setText
            // fires this watcher again, but the text now fits, so it stops there.
            String trim = editable.toString().trim();
            if (trim.length() > mProblemSize) {
                mEtSuggestData.setText(trim.substring(0, mProblemSize));
                mEtSuggestData.setSelection(mEtSuggestData.getText().length());
            }

        }
    };

    //界面刷新
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Sent by the worker thread in onActivityResult once the picked image is written to
            // mListPhotoNull.get(mPosition). The remote and local entries are added together so
            // that both lists stay aligned.
            case CROP_RETURN:
                mList.add(mOssUploadFilesUtils.newImagePath());
                mListPhoto.add(mListPhotoNull.get(mPosition));
                //更改个数显示
                mTvUpDataSize.setText(mList.size() + "/4");
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvSuggestOk.setOnClickListener(this);
        mEtSuggestData.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null)
            mTvTopTitle.setText(R.string.frame_feedback_title);
        mList = new ArrayList<>();
        mListPhoto = new ArrayList<>();
        // The upload lists are created here, so upAvatarOss cannot run before initData.
        needToNetList = new ArrayList<>();
        needToNetLocalList = new ArrayList<>();
        mListPhotoNull = new ArrayList<>();
        mAdapter = new CustomizeProblemImageAdapter(mListPhoto, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
        if (mOssUploadFilesUtils == null)
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        if (getExternalCacheDir() != null) {
            String dir = getExternalCacheDir().getAbsolutePath() + File.separator;
            // Fixed cache file per slot. Adding writes the first slot file that no current
            // entry uses.
            mListPhotoNull.add(dir + "feedback1.jpg");
            mListPhotoNull.add(dir + "feedback2.jpg");
            mListPhotoNull.add(dir + "feedback3.jpg");
            mListPhotoNull.add(dir + "feedback4.jpg");

            // Local log file that every report sends as its last upload entry.
            logPath =  getFilesDir().getPath() + File.separatorChar + "logger" + File.separatorChar + "logs" +".txt";
        }
        Intent intent = getIntent();
        // The -1 defaults mark a category report that has no device.
        mCid = intent.getIntExtra("deviceType", -1);
        mVid = intent.getIntExtra("deviceVid", -1);
        mPid = intent.getIntExtra("devicePid", -1);
        problemType = intent.getIntExtra("problemType", -1);
    }

    @Override
    protected void initView() {
        mEtSuggestData = findViewById(R.id.et_suggest_data);
        mTvSuggestOk = findViewById(R.id.tv_suggest_ok);
        mTvUpDataSize = findViewById(R.id.tv_suggest_img_hint);

        mRecyclerView = findViewById(R.id.rv_suggest_img_data);
        // Five thumbnails per row, with a spacing of 10 between items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,5,GridLayoutManager.VERTICAL,false));
        RecyclerView.ItemDecoration spaceItemDecoration = new SpaceItemDecoration(10);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        et_problem_phone = findViewById(R.id.et_problem_phone);
        et_suggest_data_size = findViewById(R.id.et_suggest_data_size);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_problem_suggest_edit;
    }

    @Override
    public void onItemClick(int position) {
        // onActivityResult replaces this with the first free slot when one exists.
        mPosition = position;
        //添加图片
        if (position == mList.size()) {
            if (getPermissions())
                openPhoto();
        } else {
            mList.remove(position);
            mListPhoto.remove(position);
            mTvUpDataSize.setText(mList.size() + "/4");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_suggest_ok) {
            // If the text is empty after trimming, nothing is submitted.
            if (mEtSuggestData.getText().toString().trim().isEmpty()) {
                return;
            }
            // Fills needToNetList, which the loop below reads, so this call has to come first.
            upAvatarOss();
            StringBuilder sb = new StringBuilder();
            for (String s : needToNetList) {
                sb.append("http://res.feedback-files.example/").append(s).append(",");
            }
            String s = mEtSuggestData.getText().toString().trim();
            // needToNetList always ends with the log name, so sb has at least one trailing comma
            // to drop. Example: two pictures give three addresses joined by two commas.
            sb.deleteCharAt(sb.length() - 1);
            postFeedback(et_problem_phone.getText().toString().trim(), s, sb.toString());
        }


    }

    private void openPhoto() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_RETURN:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Picks the lowest slot file that is not attached yet. Example: with
                            // feedback1.jpg and feedback3.jpg in use, i = 1 selects feedback2.jpg.
                            for (int i = 0; i < mListPhotoNull.size(); i++) {
                                if (!mListPhoto.contains(mListPhotoNull.get(i))) {
                                    mPosition = i;
                                    break;
                                }
                            }
                            // The image is written off the main thread, and the handler message
                            // brings the list update back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PhotoUtils.getImage(mContext, uri, mListPhotoNull.get(mPosition));
                                    mHandler.sendEmptyMessage(CROP_RETURN);
                                }
                            }).start();

                        }
                    }
                    break;
                // Posts the add message again without writing an image.
                case CROP_RETURN:
                    mHandler.sendEmptyMessage(CROP_RETURN);
                    break;
            }
        }

    }

    /**
     * Returns true only if storage access is already granted. Otherwise it starts the request and
     * returns false, and because onPermissionsGranted does nothing, the picker opens only on a
     * later tap.
     */
    private boolean getPermissions() {
        if (EasyPermissions.hasPermissions(mContext, WRITE_PERMISSION)) {
            return true;
        }
        String string = getString(R.string.request_permission_storage, mContext.getString(R.string.app_name));
        EasyPermissions.requestPermissions(this, string,
                PERMISSION, WRITE_PERMISSION);
        return false;
    }

    private HintDataDialog mHintDataDialog;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case PERMISSION:
                // When a rationale may still be shown, the request is repeated. Otherwise a dialog
                // offers to close this screen or to call AppStart.startUseSetActivity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_PERMISSION[0])) {
                    String string = mContext.getString(R.string.request_permission_storage, mContext.getString(R.string.app_name));
                    EasyPermissions.requestPermissions(this, string,
                            PERMISSION, WRITE_PERMISSION);
                } else {
                    mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deactivate_tips_title),
                            mContext.getString(R.string.request_permission_storage,
                                    mContext.getString(R.string.app_name)),
                            new HintDataDialog.DialogListener() {
                                @Override
                                public void tvCancelListener(View view) {
                                    finish();
                                }

                                @Override
                                public void tvSucceedListener(View view) {
                                    AppStart.startUseSetActivity(mContext);
                                }
                            });
                    mHintDataDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 需要上传到网络Log
     */
    private List<String> needToNetList;
    /**
     * 需要上传到网络本地Log
     */
    private List<String> needToNetLocalList;

    /**
     * Builds two lists at matching indices, remote names and local files: the attached pictures
     * first, then the log. Example: two pictures give three entries in each list. Both lists are
     * cleared first so that repeated submits do not pile up entries.
     */
    private void upAvatarOss() {
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        needToNetList.clear();
        needToNetList.addAll(mList);
        needToNetList.add(mOssUploadFilesUtils.logPath(appUserId));
        needToNetLocalList.clear();
        needToNetLocalList.addAll(mListPhoto);
        needToNetLocalList.add(logPath);
        mOssUploadFilesUtils.upAvatarOss(mContext, needToNetList, needToNetLocalList);
    }

    /**
     * 反馈提交接口
     *
     * @param content       反馈的内容
     * @param logAndPicture 上传的日志和图片
     */
    public void postFeedback(String phone, String content, String logAndPicture) {
        FeedbackHttpUtils feedbackHttpUtils;
        feedbackHttpUtils = new FeedbackHttpUtils();
        // Without a stored user id or token, the method returns before it shows the loading dialog
        // or sends anything.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        showLoading();
        feedbackHttpUtils.postFeedback(appUserId,
                token, content, AppUtils.getPhoneModel(), AppUtils.getPhoneVersion(),
                AppUtils.getVersionName(mContext), AppUtils.getPhoneLanguage(),
                logAndPicture, problemType, phone,mCid,mVid,mPid,new FeedbackHttpUtils.OnFeedbackListener() {
                    @Override
                    public void onSuccess(FeedbackDataBean bean) {
                        dismissLoading();
                        int code = bean.getCode();
                        // Only code 200 counts as success and closes the screen. Other codes go to
                        // HttpCodeIm, and a failed request is reported to it as 400.
                        if (code == 200) {
                            Toast.makeText(mContext, R.string.feedback_successfully_tips, Toast.LENGTH_SHORT).show();
                            myFinish();
                        } else
                            HttpCodeIm.getInstance().onCode(code);
                    }

                    @Override
                    public void onFailed(FeedbackDataBean bean) {
                        dismissLoading();
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    private void showLoading() {
        // One dialog fragment is reused for every submit.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the reference is cleared, dismissLoading skips the dismiss call for any callback
        // that arrives later.
        mDialogFragment = null;
    }
}
