/*
 * Shows and edits the profile of the current sub-user of the nutrition scale, and holds its
 * Fitbit, Google Fit and beep toggles. init reads the user record from the database by the stored
 * sub-user id, and refresh fills every row from that record plus SpBleNutritionScale preferences.
 * Each row click opens a dialog. Nickname, gender, birthday and avatar edits change mUser and are
 * posted by httpUpdateUser, which saves to the database and re-renders. Height, weight and
 * activity level are kept only in preferences. The third-party switches are re-read from SPThird
 * on every resume.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.RniActivity;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.moduleblenutritionscale.util.PictureSelectUtil;
import com.solretro.moduleblenutritionscale.util.RniUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.activity.FitbitActivity;
import com.normevik.modulethird.activity.HealthKitActivity;
import com.normevik.modulethird.utils.SPThird;

public class MeSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions when Google Fit is opened without
     * activity-recognition permission.
     */
    private static final int REQUEST_ACTIVITY_PERMISSION = 0x0C8;
    private ConstraintLayout cons_avatar, cons_nick, cons_gender, cons_birthday, cons_height, cons_weight;
    private RoundBgTextView iv_avatar;
    private TextView tv_nick, tv_gender, tv_birthday, tv_height, tv_weight;
    /**
     * Set once in init from the database and null when no user exists for the stored sub-user id.
     * The edit dialogs change it in memory before it is sent to the server, so it can hold unsaved
     * edits.
     */
    private User mUser;
    private SubUserHttpUtils mSubUserHttpUtils;
    private OssUploadFilesUtils mOssUploadHttpUtils;
    /**
     * Request code for RniActivity; any result carrying it triggers a refresh.
     */
    private static final int REQUEST_CHANGE_RNI = 100;
    private ConstraintLayout cons_activity_level, cons_recommend_intake;
    private TextView tv_activity_level, tv_recommend_intake;
    private ConstraintLayout cons_fitbit, cons_google_fit;
    private Switch sw_fitbit, sw_google_fit;
    private Switch sw_beep;



    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_me_setting;
    }

    @Override
    protected void init(View view) {
        cons_avatar = view.findViewById(R.id.cons_avatar);
        cons_nick = view.findViewById(R.id.cons_nick);
        cons_gender = view.findViewById(R.id.cons_gender);
        cons_birthday = view.findViewById(R.id.cons_birthday);
        cons_height = view.findViewById(R.id.cons_height);
        cons_weight = view.findViewById(R.id.cons_weight);
        cons_activity_level = view.findViewById(R.id.cons_activity_level);
        cons_recommend_intake = view.findViewById(R.id.cons_recommend_intake);

        iv_avatar = view.findViewById(R.id.avatar_view);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_gender = view.findViewById(R.id.tv_gender);
        tv_birthday = view.findViewById(R.id.tv_birthday);
        tv_height = view.findViewById(R.id.tv_height);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_activity_level = view.findViewById(R.id.tv_activity_level);
        tv_recommend_intake = view.findViewById(R.id.tv_recommend_intake);

        cons_fitbit = view.findViewById(R.id.cons_fitbit);
        cons_google_fit = view.findViewById(R.id.cons_google_fit);
        sw_fitbit = view.findViewById(R.id.sw_fitbit);
        sw_google_fit = view.findViewById(R.id.sw_google_fit);
        sw_beep = view.findViewById(R.id.sw_beep);

        cons_avatar.setOnClickListener(this);
        cons_nick.setOnClickListener(this);
        cons_gender.setOnClickListener(this);
        cons_birthday.setOnClickListener(this);
        cons_height.setOnClickListener(this);
        cons_weight.setOnClickListener(this);
        cons_activity_level.setOnClickListener(this);
        cons_recommend_intake.setOnClickListener(this);
        cons_fitbit.setOnClickListener(this);
        cons_google_fit.setOnClickListener(this);
        sw_beep.setOnClickListener(this);


        // The sub-user id from preferences selects which database user this screen edits.
        long subid = SpBleNutritionScale.getSubUserId();
        mUser = DBHelper.getInstance().findUserId(subid);
        // With no stored user, the Google Fit row visibility, beep state and first refresh are
        // skipped, and onClick ignores every row but Fitbit, Google Fit and the beep switch.
        if (mUser == null) {
            return;
        }
        // The Google Fit row appears only when SPThird allows it; the Fitbit row is always left as
        // laid out.
        if (SPThird.getInstance().isShowGoogleFit()) {
            cons_google_fit.setVisibility(View.VISIBLE);
        } else {
            cons_google_fit.setVisibility(View.GONE);
        }
        sw_beep.setChecked(SpBleNutritionScale.isBeepOpen());

        // refresh dereferences mUser, so it can run only after the null check above.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the Fitbit and Google Fit switches on each resume, so changes made in their
        // settings screens show on return. This does not use mUser and runs even when no user was
        // found.
        refreshThird();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so even a cancelled RniActivity causes a re-render.
        if (requestCode == REQUEST_CHANGE_RNI) {
            refresh();
        }


    }

    @Override
    public void onClick(View v) {
        // Profile rows need mUser. When it is null, only the Fitbit, Google Fit and beep controls
        // still respond.
        if (mUser == null && v.getId() != R.id.cons_fitbit && v.getId() != R.id.cons_google_fit && v.getId() != R.id.sw_beep) {
            return;
        }
        if (v.getId() == R.id.cons_avatar) {
            changeAvatar();
        } else if (v.getId() == R.id.cons_nick) {
            changeNick();
        } else if (v.getId() == R.id.cons_gender) {
            changeGender();
        } else if (v.getId() == R.id.cons_birthday) {
            changeBirthday();
        } else if (v.getId() == R.id.cons_height) {
            changeHeight();
        } else if (v.getId() == R.id.cons_weight) {
            changeWeight();
        } else if (v.getId() == R.id.cons_activity_level) {
            changeActivityLevel();
        } else if (v.getId() == R.id.cons_recommend_intake) {
            changeRecommendIntake();
        } else if (v.getId() == R.id.cons_fitbit) {
            openFitbit();
        } else if (v.getId() == R.id.cons_google_fit) {
            openGoogleFit();
        } else if (v.getId() == R.id.sw_beep) {
            beepControl();
        }

    }

    /**
     * Nickname and birthday come from mUser, while gender, height, weight and activity level come
     * from SpBleNutritionScale preferences. Callers must make sure mUser is not null.
     */
    private void refresh() {
        try {
            // The age for the default avatar comes from the birthday in preferences. Any failure
            // here or in showAvatar is only printed, so the text rows below are still filled.
            int age = TimeUtils.getAge(SpBleNutritionScale.getBirthday());
            AvatarUtils.showAvatar(mContext, iv_avatar, 45, mUser.getPhoto(), SpBleNutritionScale.getGender(), age);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tv_nick.setText(mUser.getNickname());
        // Gender code 1 shows male; any other value shows female.
        tv_gender.setText(getString(SpBleNutritionScale.getGender() == 1 ? R.string.blens_gender_male : R.string.blens_gender_female));
        tv_birthday.setText(mUser.getBirthday());

        // A stored height of 0 means not set and shows the not-set text instead of a formatted
        // value. The same holds for weight and activity level below.
        if (SpBleNutritionScale.getHeight() == 0f) {
            tv_height.setText(getString(R.string.blens_not_set));
        } else {
            tv_height.setText(TextUtil.getHeightStr(mContext, SpBleNutritionScale.getHeight(), SpBleNutritionScale.getHeightUnit()));
        }

        if (SpBleNutritionScale.getWeight() == 0f) {
            tv_weight.setText(getString(R.string.blens_not_set));
        } else {
            tv_weight.setText(TextUtil.getWeightStr(mContext, SpBleNutritionScale.getWeight(), SpBleNutritionScale.getWeightUnit()));
        }

        if (SpBleNutritionScale.getActivityLevel() == 0) {
            tv_activity_level.setText(getString(R.string.blens_not_set));
        } else {
            tv_activity_level.setText(TextUtil.getActivityLevelStr(mContext, SpBleNutritionScale.getActivityLevel()));
        }

        // The recommended intake needs height, weight and activity level. If any is 0 it shows
        // "--" and the kcal unit; otherwise the RniUtil value is rounded, so 1834.6 shows as 1835.
        if (SpBleNutritionScale.getHeight() == 0f || SpBleNutritionScale.getWeight() == 0f || SpBleNutritionScale.getActivityLevel() == 0) {
            tv_recommend_intake.setText("--" + getString(R.string.blens_unit_kcal));
        } else {
            tv_recommend_intake.setText(Math.round(RniUtil.getRni(0)) + getString(R.string.blens_unit_kcal));
        }


    }

    private void refreshThird() {
        // Both flags are keyed by sub-user id and device id. The Google Fit switch reads the
        // Healthkit flag.
        boolean isOpenFitBit = SPThird.getInstance().IsOpenFitBit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId());
        boolean isOpenGoogleFit = SPThird.getInstance().IsOpenHealthkit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId());
        sw_fitbit.setChecked(isOpenFitBit);
        sw_google_fit.setChecked(isOpenGoogleFit);
    }

    private void changeAvatar() {
        // Choice 0 picks from the gallery and choice 1 from the camera, both with cropping; any
        // other choice starts nothing. The dialog is dismissed in every case once the picker has
        // been launched.
        DialogUtil.showCameraDialog(getActivity(), new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int id) {
                if (id == 0) {
                    PictureSelectUtil.with(mFragment).gallery().crop().setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            // The path may be null when the URI cannot be resolved; httpUploadOss
                            // then returns without uploading.
                            String file = getFileFromMediaUri(mContext, uri);
                            //开始上传OSS
                            httpUploadOss(file);
                        }
                    }).select();
                } else if (id == 1) {
                    PictureSelectUtil.with(mFragment).camera().crop().setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            String file = getFileFromMediaUri(mContext, uri);
                            //开始上传OSS
                            httpUploadOss(file);
                        }
                    }).select();
                }
                DialogUtil.dismissAllDialog();
            }
        });

    }

    private void changeNick() {
        String nick = mUser.getNickname();
        DialogUtil.showInputDialog(getActivity(), getString(R.string.blens_input_nickname), nick, nick, new DialogUtil.DialogListener() {
            @Override
            public void onString(String string) {
                // An unchanged nickname sends no request.
                if (string.equals(mUser.getNickname())) {
                    return;
                }
                mUser.setNickname(string);
                httpUpdateUser();
            }
        });
    }

    private void changeGender() {
        int gender = mUser.getSex();
        DialogUtil.showGenderDialog(getActivity(), gender, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                // The pick is compared with the sex stored on mUser when the dialog opened, and an
                // unchanged value sends nothing.
                if (integer == gender) {
                    return;
                }
                mUser.setSex(integer);
                // Preferences get the new gender before the server replies, so the avatar and
                // gender row follow it even if the update fails.
                SpBleNutritionScale.setGender(integer);
                httpUpdateUser();
            }
        });
    }

    private void changeBirthday() {
        final String birthday = mUser.getBirthday();
        DialogUtil.showBirthdayDialog(getActivity(), birthday, new DialogUtil.DialogListener() {
            @Override
            public void onString(String string) {
                if (string.equals(birthday)) {
                    return;
                }
                mUser.setBirthday(string);
                // The birthday also goes to preferences at once, because refresh computes the
                // avatar age from there.
                SpBleNutritionScale.setBirthday(string);
                httpUpdateUser();
            }
        });
    }

    private void changeHeight() {
        float height = SpBleNutritionScale.getHeight();
        int unit = SpBleNutritionScale.getHeightUnit();
        DialogUtil.showHeightDialog(getActivity(), height, unit, new DialogUtil.DialogListener() {
            @Override
            public void onUnit(float aFloat, int integer) {
                // The height and unit are written only to preferences and shown again. mUser is
                // not changed, so httpUpdateUser still sends the height held on mUser.
                SpBleNutritionScale.setHeight(aFloat);
                SpBleNutritionScale.setHeightUnit(integer);
                refresh();
            }
        });
    }

    private void changeWeight() {
        float weight = SpBleNutritionScale.getWeight();
        int unit = SpBleNutritionScale.getWeightUnit();
        DialogUtil.showWeightDialog(getActivity(), weight, unit, new DialogUtil.DialogListener() {
            @Override
            public void onUnit(float aFloat, int integer) {
                // Like height, the weight and unit go only to preferences; mUser and the server
                // are not updated here.
                SpBleNutritionScale.setWeight(aFloat);
                SpBleNutritionScale.setWeightUnit(integer);
                refresh();
            }
        });
    }


    private void changeActivityLevel() {
        DialogUtil.showActivityLevelDialog(getActivity(), new DialogUtil.DialogListener() {
            @Override
            public void onDismiss() {
                // The screen refreshes on every dismissal, whether or not a level was chosen.
                refresh();
            }
        });
    }


    private void changeRecommendIntake() {
        // Until height, weight and activity level are all set, tapping the row does nothing. This
        // uses the same condition that makes refresh show "--".
        if (SpBleNutritionScale.getHeight() == 0f || SpBleNutritionScale.getWeight() == 0f || SpBleNutritionScale.getActivityLevel() == 0) {

        } else {
            startActivityForResult(new Intent(mContext, RniActivity.class), REQUEST_CHANGE_RNI);
        }

    }

    /**
     * 更新信息
     */
    private void httpUpdateUser() {
        // Created on first use and reused for later updates.
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Sends the whole mUser record, not just the edited field, with the app account id and
        // token from SP.
        mSubUserHttpUtils.postUpdateSubUser(userId,
                token,
                mUser.getSubUserId(),
                mUser.getNickname(),
                mUser.getPhoto(),
                mUser.getSex(),
                mUser.getBirthday(),
                mUser.getHeight(),
                mUser.getWeight(),
                mUser.getHeightUnit(),
                mUser.getWeightUnit(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        // Only code 200 saves mUser to the database and re-renders. Other codes go
                        // to HttpCodeIm, and the edit stays only in mUser in memory.
                        if (updateSubUserBean.getCode() == 200) {
                            DBHelper.getInstance().updateUser(mUser);
                            refresh();
                        } else {
                            HttpCodeIm.getInstance().onCode(updateSubUserBean.getCode());
                        }

                    }

                    @Override
                    public void onFailed() {
                        // On a request failure the edited mUser is still saved to the local
                        // database, but the screen is not refreshed.
                        DBHelper.getInstance().updateUser(mUser);
                    }
                });
    }


    private String getFileFromMediaUri(Context context, Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
            ContentResolver cR = context.getContentResolver();
            Cursor c = cR.query(uri, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int index = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index >= 0) {
                            return c.getString(index);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        } else if (uri.getScheme() != null && uri.getScheme().toString().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            return uri.toString().replace("file://", "");
        }

        return null;
    }


    private void httpUploadOss(String file) {
        if (mOssUploadHttpUtils == null) {
            mOssUploadHttpUtils = new OssUploadFilesUtils();
        }
        // A new remote image path is generated on each call. It is stored as the user's photo only
        // after the upload succeeds.
        String photo = mOssUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(file)) {
            return;
        }
        mOssUploadHttpUtils.upAvatarOss(mContext, photo, file, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest) {
                // The photo field is set only after a successful upload, and then the whole user
                // record is posted.
                mUser.setPhoto(photo);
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




    private void openFitbit() {
        Intent intent_fitbit = new Intent(getContext(), FitbitActivity.class);
        // FitbitActivity receives the current Fitbit flag and the same device and sub-user ids
        // that refreshThird reads back on resume.
        intent_fitbit.putExtra("openhe_FITBIT", SPThird.getInstance().IsOpenFitBit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId()));
        intent_fitbit.putExtra("describe", getString(R.string.blens_fitbit_describe));
        intent_fitbit.putExtra("deviceid", SpBleNutritionScale.getDeviceId());
        intent_fitbit.putExtra("subiD", SpBleNutritionScale.getSubUserId());
        startActivity(intent_fitbit);
    }

    private void openGoogleFit() {
        // Without activity-recognition permission, this branch only requests it and starts
        // nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, REQUEST_ACTIVITY_PERMISSION);
        } else {
            Intent intent = new Intent(getContext(), HealthKitActivity.class);
            // HealthKitActivity gets the current Google Fit flag, the error and description texts,
            // and the device and sub-user ids.
            intent.putExtra("openhe_googlefit", SPThird.getInstance().IsOpenHealthkit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId()));
            intent.putExtra("error_tip", getString(R.string.blens_google_fit_err));
            intent.putExtra("describe", getString(R.string.blens_google_fit_describe));
            intent.putExtra("deviceid", SpBleNutritionScale.getDeviceId());
            intent.putExtra("subiD", SpBleNutritionScale.getSubUserId());
            startActivity(intent);
        }


    }

    private void beepControl() {
        // The switch has already toggled when its click listener runs, so isChecked gives the new
        // state to save.
        SpBleNutritionScale.setBeepOpen(sw_beep.isChecked());
    }

}
