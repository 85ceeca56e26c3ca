/*
 * Shows and edits the profile of the sub-user whose id is stored in SpBleNutritionScale, and
 * enables Next only once that profile is complete. initData loads the User from the local database
 * and seeds the stored height, weight, gender and birthday from it. refresh() then renders every
 * row from those stored values and mUser. Nickname, gender, birthday and avatar edits change mUser
 * and go through httpUpdateUser, while height, weight and activity level edits only change the
 * stored values and re-render. next() returns RESULT_OK to the caller, and its button is enabled
 * only when age, height, weight and activity level are all nonzero.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.moduleblenutritionscale.util.PictureSelectUtil;
import com.solretro.moduleblenutritionscale.util.RniUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.solretro.moduleblenutritionscale.util.UnitUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * user info page
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;//back
    private ConstraintLayout cons_avatar;//avatar
    private ConstraintLayout cons_nick;//nickname
    private ConstraintLayout cons_gender;//gender
    private ConstraintLayout cons_birthday;//birthday
    private ConstraintLayout cons_height;//height
    private ConstraintLayout cons_weight;//weight
    private ConstraintLayout cons_activity_level;//activity Level
    private ConstraintLayout cons_recommend_intake;//Recommend Daily Intake

    private RoundBgTextView iv_avatar;//avatar
    private TextView tv_nick;//nickname
    private TextView tv_gender;//gender
    private TextView tv_birthday;//birthday
    private TextView tv_height;//height
    private TextView tv_weight;//weight
    private TextView tv_activity_level;//activity Level
    private TextView tv_recommend_intake;//Recommend Daily Intake

    private TextView tv_pls_add_information;//Pls add information for accurate result
    private TextView tv_next;//next

    private TextView tv_height_title;//*height
    private TextView tv_weight_title;//*weight
    private TextView tv_activity_level_title;//*activity Level

    /**
     * Created lazily on the first server update and reused for later ones.
     */
    private SubUserHttpUtils mSubUserHttpUtils;

    /**
     * Avatar upload to OSS
     */
    private OssUploadFilesUtils mOssUploadHttpUtils;
    /**
     * Request code used when opening RniActivity; onActivityResult re-renders on any result
     * carrying it, whatever the result code.
     */
    private final static int REQUEST_CHANGE_RNI=100;
    /**
     * Loaded once in initData and shared by every edit path. Dialogs change it in place before
     * httpUpdateUser sends all of its fields, so it must hold the latest value of every field, not
     * just the one being edited.
     */
    private User mUser;//user information

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_user_info);
        // initView must run first, because initData ends in refresh(), which writes into the views
        // found there.
        initView();
        initData();
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        cons_avatar = findViewById(R.id.cons_avatar);
        cons_nick = findViewById(R.id.cons_nick);
        cons_gender = findViewById(R.id.cons_gender);
        cons_birthday = findViewById(R.id.cons_birthday);
        cons_height = findViewById(R.id.cons_height);
        cons_weight = findViewById(R.id.cons_weight);
        cons_activity_level = findViewById(R.id.cons_activity_level);
        cons_recommend_intake = findViewById(R.id.cons_recommend_intake);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nick = findViewById(R.id.tv_nick);
        tv_gender = findViewById(R.id.tv_gender);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_activity_level = findViewById(R.id.tv_activity_level);
        tv_recommend_intake = findViewById(R.id.tv_recommend_intake);

        tv_pls_add_information = findViewById(R.id.tv_pls_add_information);
        tv_next = findViewById(R.id.tv_next);

        tv_height_title = findViewById(R.id.tv_height_title);
        tv_weight_title = findViewById(R.id.tv_weight_title);
        tv_activity_level_title = findViewById(R.id.tv_activity_level_title);


        ScreenUtil.setViewTopMargin(iv_back);
        iv_back.setOnClickListener(this);
        cons_avatar.setOnClickListener(this);
        cons_nick.setOnClickListener(this);
        cons_gender.setOnClickListener(this);
        cons_birthday.setOnClickListener(this);
        cons_height.setOnClickListener(this);
        cons_weight.setOnClickListener(this);
        cons_activity_level.setOnClickListener(this);
        cons_recommend_intake.setOnClickListener(this);

        tv_pls_add_information.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * Resolves the current sub-user and copies its profile into the SpBleNutritionScale store,
     * which refresh() and the edit dialogs read from. If no user matches the stored id, the page
     * closes at once, before any view is filled.
     */
    private void initData(){
        long subUserId = SpBleNutritionScale.getSubUserId();
        mUser = DBHelper.getInstance().findUserId(subUserId);
        if (mUser == null) {
            finish();
            return;
        }
        /**
         * Weight (stored in kg), taken from the user if not set yet
         */
        float spWeight = SpBleNutritionScale.getWeight();
        // Only a zero stored weight is replaced, so a value already edited on this page survives a
        // reopen. Example: weightUnit "1" with weight "154" is converted by UnitUtil.getKgByLb
        // before it is stored, while any other unit stores the parsed number as it is.
        if (spWeight == 0) {
            int weightUnit = 0;
            float weight = 0;
            try {
                weightUnit = Integer.parseInt(mUser.getWeightUnit());
                if (weightUnit == 1) {
                    weight = UnitUtil.getKgByLb(Float.parseFloat(mUser.getWeight()));
                } else {
                    weight = Float.parseFloat(mUser.getWeight());
                }
            } catch (Exception e) {
                // A null or non-numeric unit or weight lands here. Weight stays 0, so the next
                // visit tries again, and if only the weight failed, the unit already parsed is
                // still stored.
                Log.i("Tag1", e.toString());
            }
            SpBleNutritionScale.setWeight(weight);
            SpBleNutritionScale.setWeightUnit(weightUnit);
        }
        /**
         * Height (stored in cm), taken from the user if not set yet
         */
        float spHeight = SpBleNutritionScale.getHeight();
        // Same rule as for weight. With heightUnit 2, the height text goes through
        // UnitUtil.getCmByFeetStr and its string result is parsed; any other unit is parsed
        // directly, and a failure stores 0.
        if (spHeight == 0) {
            int heightUnit = 0;
            float height = 0;
            try {
                heightUnit = Integer.parseInt(mUser.getHeightUnit());
                if (heightUnit == 2) {
                    height = Float.parseFloat(UnitUtil.getCmByFeetStr(mUser.getHeight()));
                } else {
                    height = Float.parseFloat(mUser.getHeight());
                }
            } catch (Exception e) {
                Log.i("Tag1", e.toString());
            }
            SpBleNutritionScale.setHeight(height);
            SpBleNutritionScale.setHeightUnit(heightUnit);
        }
        // Unlike height and weight, gender and birthday are overwritten on every call, so they
        // match the database record when the page opens.
        SpBleNutritionScale.setGender(mUser.getSex());
        SpBleNutritionScale.setBirthday(mUser.getBirthday());

        // The asterisk marks height, weight and activity level, three of the four values refresh()
        // requires before enabling Next.
        tv_height_title.setText("*" + getString(R.string.blens_height));
        tv_weight_title.setText("*" + getString(R.string.blens_weight));
        tv_activity_level_title.setText("*" + getString(R.string.blens_activity_level));
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-renders even on a cancel, since the intake row is computed in refresh() from the
        // stored values.
        if (requestCode==REQUEST_CHANGE_RNI){
                refresh();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {//back
            finish();
        } else if (id == R.id.cons_avatar) {//avatar
            changeAvatar();
        } else if (id == R.id.cons_nick) {//nickname
            changeNick();
        } else if (id == R.id.cons_gender) {//gender
            changeGender();
        } else if (id == R.id.cons_birthday) {//birthday
            changeBirthday();
        } else if (id == R.id.cons_height) {//height
            changeHeight();
        } else if (id == R.id.cons_weight) {//weight
            changeWeight();
        } else if (id == R.id.cons_activity_level) {//activity Level
            changeActivityLevel();
        } else if (id == R.id.cons_recommend_intake) {//Recommend Daily Intake
            changeRecommendIntake();
        } else if (id == R.id.tv_pls_add_information) {//Why the result is not accurate if the information is not completed
            showIntakeHelp();
        } else if (id == R.id.tv_next) {//next
            next();
        }
    }

    /**
     * Renders every row from mUser and the SpBleNutritionScale store and is called after each
     * local or server-side change. A zero height, weight or activity level shows the not-set text
     * for that row and also blanks the recommended intake.
     */
    private void refresh() {
        int age = 0;
        // If the birthday can't be turned into an age, age stays 0 and the avatar is not drawn,
        // which also keeps Next disabled below.
        try {
            String birthday = SpBleNutritionScale.getBirthday();
            age = TimeUtils.getAge(birthday);

            AvatarUtils.showAvatar(mContext, iv_avatar, 45, mUser.getPhoto(),
                    SpBleNutritionScale.getGender(), age);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_nick.setText(mUser.getNickname());
        // Gender 1 shows male; every other value, including an unset one, shows female.
        tv_gender.setText(getString(SpBleNutritionScale.getGender() == 1 ? R.string.blens_gender_male :
                R.string.blens_gender_female));
        tv_birthday.setText(mUser.getBirthday());
        if (SpBleNutritionScale.getHeight() == 0) {
            tv_height.setText(getString(R.string.blens_not_set));
        } else {
            tv_height.setText(TextUtil.getHeightStr(mContext, SpBleNutritionScale.getHeight(),
                    SpBleNutritionScale.getHeightUnit()));
        }
        if (SpBleNutritionScale.getWeight() == 0) {
            tv_weight.setText(getString(R.string.blens_not_set));
        } else {
            tv_weight.setText(TextUtil.getWeightStr(mContext, SpBleNutritionScale.getWeight(),
                    SpBleNutritionScale.getWeightUnit()));
        }
        if (SpBleNutritionScale.getActivityLevel() == 0) {
            tv_activity_level.setText(getString(R.string.blens_not_set));
        } else {
            tv_activity_level.setText(TextUtil.getActivityLevelStr(mContext, SpBleNutritionScale.getActivityLevel()));
        }


        // RniUtil.getRni is only called when all three inputs are set. Its result is rounded to a
        // whole number, e.g. 1834.6 becomes "1835" followed by the kcal unit text.
        if (SpBleNutritionScale.getHeight() == 0 || SpBleNutritionScale.getWeight() == 0
                || SpBleNutritionScale.getActivityLevel() == 0) {
            tv_recommend_intake.setText("--" + getString(R.string.blens_unit_kcal));
        } else {
            float rni = RniUtil.getRni(0);
            tv_recommend_intake.setText(Math.round(rni) + getString(R.string.blens_unit_kcal));
        }


        // Age is checked here even though it has no row of its own, so a birthday that yields age
        // 0 keeps Next disabled.
        if (age == 0 || SpBleNutritionScale.getHeight() == 0 || SpBleNutritionScale.getWeight() == 0
                || SpBleNutritionScale.getActivityLevel() == 0) {

            tv_next.setEnabled(false);
        } else {
            tv_next.setEnabled(true);
        }
    }

    /**
     * Dialog value 1 opens the camera and 0 the gallery, both with cropping. The cropped image's
     * Uri is resolved to a file path and uploaded, which in turn updates the photo on the server.
     */
    private void changeAvatar() {
        DialogUtil.showCameraDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                if (value == 1) {
                    PictureSelectUtil.with(mActivity)
                            .camera()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {

                                    String filePicturePath = getFileFromMediaUri(mContext, uri);
                                    httpUploadOss(filePicturePath);
                                }
                            }).select();
                } else if (value == 0) {
                    PictureSelectUtil.with(mActivity)
                            .gallery()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {

                                    String filePicturePath = getFileFromMediaUri(mContext, uri);
                                    httpUploadOss(filePicturePath);
                                }
                            }).select();
                }
                // Runs for every dialog value, including values that start no picker.
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void changeNick() {
        //nickname
        String nickname = mUser.getNickname();
        DialogUtil.showInputDialog(mActivity, getString(R.string.blens_input_nickname), nickname,
                nickname, new DialogUtil.DialogListener() {
                    @Override
                    public void onString(String value) {
                        // An unchanged nickname returns early, so no server request is sent.
                        if (value.equals(mUser.getNickname())) {
                            return;
                        }
                        mUser.setNickname(value);
                        httpUpdateUser();
                    }
                });
    }

    private void changeGender() {
        // sex is captured before the dialog opens, so the check compares against the value shown
        // when it opened.
        int sex = mUser.getSex();
        DialogUtil.showGenderDialog(mActivity, sex, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                if (value == sex) {
                    return;
                }
                mUser.setSex(value);
                // The stored gender changes at once, before the server replies, while the screen
                // is only redrawn by httpUpdateUser on a 200 response.
                SpBleNutritionScale.setGender(value);
                httpUpdateUser();
            }
        });
    }

    private void changeBirthday() {
        String birthday = mUser.getBirthday();
        DialogUtil.showBirthdayDialog(mActivity, birthday, new DialogUtil.DialogListener() {
            @Override
            public void onString(String value) {
                if (value.equals(birthday)) {
                    return;
                }
                mUser.setBirthday(value);
                // As with gender, the stored birthday is updated before the request, so the age
                // computed in refresh() follows the new date once the screen is redrawn.
                SpBleNutritionScale.setBirthday(value);
                httpUpdateUser();
            }
        });
    }

    /**
     * The dialog opens on the current stored value and unit, and the value and unit it returns are
     * stored together before re-rendering.
     */
    private void changeHeight() {
        float height = SpBleNutritionScale.getHeight();
        int heightUnit = SpBleNutritionScale.getHeightUnit();

        DialogUtil.showHeightDialog(mActivity, height, heightUnit, new DialogUtil.DialogListener() {
            @Override
            public void onUnit(float value, int unit) {
                // Kept locally only, not sent to the server
                SpBleNutritionScale.setHeight(value);
                SpBleNutritionScale.setHeightUnit(unit);
                refresh();
            }
        });
    }

    /**
     * Works like changeHeight, using the stored weight and weight unit.
     */
    private void changeWeight() {
        float weight = SpBleNutritionScale.getWeight();
        int weightUnit = SpBleNutritionScale.getWeightUnit();
        DialogUtil.showWeightDialog(mActivity, weight, weightUnit, new DialogUtil.DialogListener() {
            @Override
            public void onUnit(float value, int unit) {
                // Kept locally only, not sent to the server
                SpBleNutritionScale.setWeight(value);
                SpBleNutritionScale.setWeightUnit(unit);
                refresh();
            }
        });
    }

    /**
     * No value comes back through the listener; refresh() on dismiss re-reads whatever activity
     * level is stored at that point.
     */
    private void changeActivityLevel() {
        DialogUtil.showActivityLevelDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onDismiss() {
                refresh();
            }
        });
    }


    private void changeRecommendIntake() {

        // Opens RniActivity only under the same condition that lets refresh() show a number;
        // otherwise the tap does nothing.
        if (SpBleNutritionScale.getHeight() != 0
                && SpBleNutritionScale.getWeight() != 0
                &&SpBleNutritionScale.getActivityLevel()!=0){
            Intent intent = new Intent(mContext, RniActivity.class);
            startActivityForResult(intent,REQUEST_CHANGE_RNI);
        }



    }

    /**
     * Opens a help page through the ARouter WebView route. It passes the stored app language,
     * converted to a web language code, as a query parameter, along with an empty title and jsCode
     * 0.
     */
    private void showIntakeHelp() {
        int languageId =
                SP.getInstance().getLanguageId();
        String webLanguage = LanguageUtils.getWebLanguage(languageId);
        String url = "https://res.nutrition-scale.example/help/nutrition.html?lang="+webLanguage;
        ARouter.getInstance().build("/app/WebViewActivity")
                .withString("url", url)
                .withString("title", "")
                .withInt("jsCode", 0)
                .navigation();
    }

    private void next() {
        // RESULT_OK marks the profile as completed. UserSelectActivity commits the selected
        // sub-user only on this result.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Sends the whole of mUser, including its own height and weight text, not the locally stored
     * values. On a 200 response the record is saved to the database and the screen redrawn. Any
     * other code goes to HttpCodeIm and leaves the database unchanged. On a network failure the
     * record is still written locally, but the screen is not redrawn.
     */
    private void httpUpdateUser() {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        mSubUserHttpUtils.postUpdateSubUser(userId, token, mUser.getSubUserId(), mUser.getNickname(),
                mUser.getPhoto(), mUser.getSex(), mUser.getBirthday(), mUser.getHeight(),
                mUser.getWeight(), mUser.getHeightUnit(), mUser.getWeightUnit(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        if (updateSubUserBean.getCode() == 200) {
                            DBHelper.getInstance().updateUser(mUser);
                            refresh();
                        } else {
                            HttpCodeIm.getInstance().onCode(updateSubUserBean.getCode());
                        }

                    }

                    @Override
                    public void onFailed() {
                        DBHelper.getInstance().updateUser(mUser);
                    }
                });
    }

    private String getFileFromMediaUri(Context context, Uri uri) {

        if (uri.getScheme() != null && uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Closed in finally so the cursor is released on the return path as well.
                    cursor.close();
                }
            }
        } else if (uri.getScheme() != null && uri.getScheme().toString().compareTo("file") == 0) {
            return uri.toString().replace("file://", "");
        }
        return null;
    }

    /**
     * Uploads the avatar file under a freshly generated key. Only after the upload succeeds is
     * that key stored as the photo and the user synced to the server. A null or empty path, as
     * when getFileFromMediaUri finds nothing, returns without uploading, and a failed upload
     * leaves the photo unchanged.
     */
    private void httpUploadOss(String filePath) {
        if (mOssUploadHttpUtils == null) {
            mOssUploadHttpUtils = new OssUploadFilesUtils();
        }
        String photoKey = mOssUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        mOssUploadHttpUtils.upAvatarOss(mContext, photoKey, filePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest) {
                mUser.setPhoto(photoKey);
                httpUpdateUser();
            }

            @Override
            public void onFailed(PutObjectRequest putObjectRequest) {

            }

            @Override
            public void onUploading(long currentSize, long totalSize) {

            }
        });
    }
}
