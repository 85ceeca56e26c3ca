/*
 * Shows the result screen for a coffee brew, either one just finished or one loaded from the
 * database. The intent extra "id" selects the mode. With no id, it reads the brew from SPCoffee
 * and CoffeeBrewUtil, converts grams and Celsius into the user's units, stores a CoffeeData record
 * and broadcasts BROADCAST_ACTION_ADD_RECORD. With an id, it loads that record, parses its chart
 * lists with Gson and decodes its cover. Both paths then fill the same charts and labels, and mId
 * links the screen to the record so a cover picked later from camera or gallery is written back to
 * it. The share dialog turns the scroll view into a bitmap for the share targets or for saving to
 * the gallery.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeBrewUtil;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.PermissionUtil;
import com.solretro.ailink.modulecoffeescale.util.PictureSelectUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulecoffeescale.view.CoffeeBrewLineView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulethird.ThirdLoginShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CoffeeDoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_share,  iv_camera;
    private CoffeeBrewLineView coffee_brew, coffee_speed;
    private TextView tv_pot ,tv_date,tv_cup,tv_coffee_text,tv_coffee_value,
            tv_water_text,tv_water_value,tv_temp_text,tv_temp_value,
    tv_prop_value,tv_grind_value,tv_brew_value,tv_brew_title,tv_speed_title,
            tv_re,tv_back,tv_scan;

    private ImageView iv_cover,iv_pot;

    /**
     * Unit code used for every weight shown here and stored with the record; set from SPCoffee for
     * a new brew or from the record for a stored one.
     */
    private int mWeightUnit;
    private int mTempUnit;
    private String mWeightUnitStr;
    private String mTempUnitStr;
    private ConstraintLayout cons_top, cons_re,cons_info;

    private ScrollView scroll_view;
    /**
     * Row id of the shown record; -1 means it isn't known yet, and while it stays -1 cover images
     * are shown but not saved.
     */
    long mId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_done);
        scroll_view = findViewById(R.id.scroll_view);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        coffee_brew = findViewById(R.id.coffee_brew);
        coffee_speed = findViewById(R.id.coffee_speed);
        iv_camera = findViewById(R.id.iv_camera);
        iv_cover = findViewById(R.id.iv_cover);
        iv_pot = findViewById(R.id.iv_pot);
        tv_pot = findViewById(R.id.tv_pot);
        tv_date = findViewById(R.id.tv_date);
        tv_cup = findViewById(R.id.tv_cup);
        tv_coffee_text = findViewById(R.id.tv_coffee_text);
        tv_coffee_value = findViewById(R.id.tv_coffee_value);
        tv_water_text = findViewById(R.id.tv_water_text);
        tv_water_value = findViewById(R.id.tv_water_value);
        tv_temp_text = findViewById(R.id.tv_temp_text);
        tv_temp_value = findViewById(R.id.tv_temp_value);
        tv_prop_value = findViewById(R.id.tv_prop_value);
        tv_grind_value = findViewById(R.id.tv_grind_value);
        tv_brew_value = findViewById(R.id.tv_brew_value);
        tv_brew_title = findViewById(R.id.tv_brew_title);
        tv_speed_title = findViewById(R.id.tv_speed_title);
        tv_re = findViewById(R.id.tv_re);
        cons_re = findViewById(R.id.cons_re);
        cons_info = findViewById(R.id.cons_info);
        tv_back= findViewById(R.id.tv_back);
        tv_scan= findViewById(R.id.tv_scan);

        ScreenUtil.setViewTopMargin(cons_top);

        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_re.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        List<CoffeeBrewLineBean> brewList;
        List<CoffeeBrewLineBean> speedList;
        int potId, brewTime, cup, grind;
        float coffeeWeight, waterWeight, temp;
        long date;
        // A missing extra returns the default -1, which is what selects the new-brew branch below.
        mId = getIntent().getLongExtra("id", -1);
        if(mId == -1){
            //这个不带ID 是刚刚做完的冲煮，保存下来的
            mWeightUnit = SPCoffee.getWeightUnit();
            mTempUnit = SPCoffee.getTempUnit();

            brewList = CoffeeBrewUtil.getBrewList();
            speedList = CoffeeBrewUtil.getSpeedList();
            potId = SPCoffee.getCurPotId();
            brewTime = CoffeeBrewUtil.getBrewTime();
            cup = SPCoffee.getCurCup();
            grind = SPCoffee.getCustomParamGrind();
            // Raw brew weights are in grams and are converted to the user's unit here, so the
            // saved record holds values already in its own unit and the stored branch needs no
            // conversion.
            coffeeWeight = CoffeeUtil.getWeightValue(CoffeeBrewUtil.getCoffeeWeight(), CoffeeConfig.UNIT_G, mWeightUnit);
            waterWeight = CoffeeUtil.getWeightValue(CoffeeBrewUtil.getWaterWeight(), CoffeeConfig.UNIT_G, mWeightUnit);
            // The target temperature is kept in Celsius and converted to the chosen temperature
            // unit the same way.
            temp = CoffeeUtil.getTempValue(SPCoffee.getCustomParamTemp(), CoffeeConfig.UNIT_C, mTempUnit);
            date = System.currentTimeMillis();

            // saveData also sets mId from the newest database row, so a cover chosen afterwards
            // can be attached to this brew.
            saveData();
            //通知新增了记录
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_ADD_RECORD"));
        } else {
            //说明是从数据库捞出来的 直接显示就行了
            CoffeeData data = DBHelper.getInstance().getCoffeeHelper().getDataById(mId);
            mWeightUnit = data.getWeightUnit();
            mTempUnit = data.getTempUnit();

            // The TypeToken keeps the generic element type at runtime so Gson builds
            // CoffeeBrewLineBean objects instead of generic maps.
            Type type = new TypeToken<List<CoffeeBrewLineBean>>(){}.getType();
            brewList = new Gson().fromJson(data.getBrewList(), type);
            speedList = new Gson().fromJson(data.getSpeedList(), type);
            potId = data.getPotId();
            brewTime = data.getBrewTime();
            cup = data.getCurCup();
            grind = data.getGrind();
            coffeeWeight = data.getCoffeeWeight();
            waterWeight = data.getWaterWeight();
            temp = data.getTemp();
            date = data.getCreateTime();
            if(data.getCover() != null){
                //有封面
                Bitmap bitmap = bytesToBitmap(data.getCover());
                // Posting waits until iv_cover is laid out so getWidth returns its real size; the
                // target height keeps the 340:186 crop ratio, e.g. a width of 680 px gives 680 /
                // 340 * 186 = 372 px.
                iv_cover.post(() -> {
                    Glide.with(mContext).load(bitmap).centerCrop().into(new CustomTarget<Drawable>(iv_cover.getWidth(), (int) (iv_cover.getWidth() / 340f * 186f)) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            iv_cover.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                });
            }
        }
        mWeightUnitStr = CoffeeUtil.getWeightUnitStr(mWeightUnit);
        mTempUnitStr = CoffeeUtil.getTempUnitStr(mTempUnit);

        // Each chart gets its unit and points before refresh; only the brew chart has shading
        // turned on.
        coffee_brew.setWeightUnit(mWeightUnit);
        coffee_brew.setList(brewList);
        coffee_brew.setNeedDrawShader(true);
        coffee_brew.refresh();

        coffee_speed.setWeightUnit(mWeightUnit);
        coffee_speed.setList(speedList);
        coffee_speed.setNeedDrawShader(false);
        coffee_speed.refresh();

        CoffeePotBean coffeePotBeanById = CoffeeUtil.getCoffeePotBeanById(potId);
        iv_pot.setImageDrawable(coffeePotBeanById.getPotShareImg());
        tv_pot.setText(coffeePotBeanById.getPotName());
        // Locale.US keeps the digits and separators fixed whatever the device language; the
        // pattern gives year/month/day, two spaces, then 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
        tv_date.setText(simpleDateFormat.format(date));
        if(cup < 4){
            tv_cup.setText(coffeePotBeanById.getPotName());
        } else {
            tv_cup.setText(coffeePotBeanById.getPotName());
        }
        // Each label appends the unit in full-width parentheses, e.g. the coffee title followed by
        // the weight unit string.
        tv_coffee_text.setText(getResources().getString(R.string.coffee_coffee) + "" + "（" + mWeightUnitStr + "）");
        // The values are already in the unit the brew was recorded with.
        tv_coffee_value.setText("" + CoffeeUtil.getWeightValueStr(coffeeWeight, mWeightUnit, mWeightUnit));
        tv_water_text.setText(getResources().getString(R.string.coffee_water) + "" + "（" + mWeightUnitStr + "）");
        tv_water_value.setText("" + CoffeeUtil.getWeightValueStr(waterWeight, mWeightUnit, mWeightUnit));
        tv_temp_text.setText(getResources().getString(R.string.coffee_temp) + "" + "（" + mTempUnitStr + "）");
        tv_temp_value.setText("" + CoffeeUtil.getTempValueStr(temp, mTempUnit, mTempUnit));

        // The ratio is water over coffee rounded to a whole number, e.g. 250 / 15 = 16.67 gives
        // "1:17"; with a coffee weight of 0 the float division gives Infinity (or NaN for 0/0),
        // which Math.round turns into Integer.MAX_VALUE (or 0).
        long pro = Math.round(waterWeight / coffeeWeight);
        tv_prop_value.setText("1:" + pro);
        tv_grind_value.setText(grind + "");
        // Brew time is in seconds and is split into zero-padded minutes and seconds, e.g. 125
        // gives 2 and 5, shown as "02:05".
        int brewTim = brewTime / 60;
        int brewTis = brewTime % 60;
        String brewTimeStr = (brewTim < 10 ? "0" : "") + brewTim + ":" + (brewTis < 10 ? "0" + brewTis : "" + brewTis);
        tv_brew_value.setText(brewTimeStr);
        tv_brew_title.setText(getResources().getString(R.string.coffee_brew_record_chart) + "（" + mWeightUnitStr + "）");
        // The speed chart is labelled in weight unit per second.
        tv_speed_title.setText(getResources().getString(R.string.coffee_speed_chart) + "（" + mWeightUnitStr + "/s）");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_cover) {
            showOpenPhotoDialog();
        } else if (id == R.id.iv_share) {
            showShareDialog();
        } else if (id == R.id.tv_re) {
            //再冲一次
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_back) {
            //返回首页
            Intent intent = new Intent(mContext, CoffeeMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the existing CoffeeMainActivity in this task
            // and removes the activities above it, this one included, instead of stacking a new
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("device_id", SPCoffee.getDeviceId());
            startActivity(intent);
        }
    }

    /**
     * The dialog reports the chosen target as 0, 1 or 2; any other value skips the switch but
     * still restores the views.
     */
    private void showShareDialog(){
        DialogUtil.showShareDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                //隐藏掉不截屏的控件
                iv_camera.setVisibility(View.INVISIBLE);
                cons_re.setVisibility(View.INVISIBLE);
                cons_info.setVisibility(View.VISIBLE);
                // The bitmap is taken once, after the visibility changes and before the switch, so
                // every target gets the same image in that state.
                Bitmap bitmap = ScreenUtil.getScrollView(scroll_view);
                switch (value){
                    case 0:
                        //微信分享
                        if(ThirdLoginShare.getInstance().isWXAppInstalled()){
                            ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 0);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.coffee_not_install_wechat), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // The second option shares through Facebook if it is installed, otherwise
                        // it shows a toast.
                        if(ThirdLoginShare.getInstance().isFacebookInstalled(mContext)){
                            ThirdLoginShare.getInstance().fbBitmapShare(bitmap, mActivity);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.coffee_not_install_facebook), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        //保存图片
                        if(PermissionUtil.hasStoragePermission(mContext)){
                            saveImageToGallery(mContext, bitmap);
                            Toast.makeText(mContext, getResources().getString(R.string.coffee_save_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // Without storage permission nothing is saved; the request is made and
                            // the user has to share again once it is granted.
                            PermissionUtil.requestCameraAndStoragePermission(mActivity);
                        }
                        break;
                }
                // Visibility is put back only after the chosen action has been started, so the
                // capture above never contains the camera button or the bottom bar.
                DialogUtil.dismissAllDialog();
                //显示出相机按钮
                iv_camera.setVisibility(View.VISIBLE);
                cons_re.setVisibility(View.VISIBLE);
                cons_info.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Builds a record from the current brew state; the weights and temperature go through the same
     * conversions as in onCreate, so the stored values match what the screen shows.
     */
    private void saveData(){
        CoffeeData coffeeData = new CoffeeData();
        // App user and sub-user ids are fixed at 1 for every record written here.
        coffeeData.setAppUserId(1L);
        coffeeData.setSubUserId(1L);
        coffeeData.setDeviceId(SPCoffee.getDeviceId());
        coffeeData.setCreateTime(System.currentTimeMillis());
        coffeeData.setBrewTime(CoffeeBrewUtil.getBrewTime());
        // The stored ratio is the configured custom parameter, not the water/coffee ratio computed
        // for display.
        coffeeData.setProp(SPCoffee.getCustomParamProp());
        coffeeData.setPotId(SPCoffee.getCurPotId());
        coffeeData.setCoffeeWeight(CoffeeUtil.getWeightValue(CoffeeBrewUtil.getCoffeeWeight(), CoffeeConfig.UNIT_G, mWeightUnit));
        coffeeData.setWaterWeight(CoffeeUtil.getWeightValue(CoffeeBrewUtil.getWaterWeight(), CoffeeConfig.UNIT_G, mWeightUnit));
        coffeeData.setWeightUnit(mWeightUnit);
        coffeeData.setTemp(CoffeeUtil.getTempValue(SPCoffee.getCustomParamTemp(), CoffeeConfig.UNIT_C, mTempUnit));
        coffeeData.setTempUnit(mTempUnit);
        coffeeData.setGrind(SPCoffee.getCustomParamGrind());
        coffeeData.setCurCup(SPCoffee.getCurCup());
        // A new record starts without a cover; one is added only through openCamera or
        // openGallery.
        coffeeData.setCover(null);

        Type type = new TypeToken<List<CoffeeBrewLineBean>>(){}.getType();
        // Both chart lists are stored as JSON with the same list type the stored branch in
        // onCreate uses to read them back.
        coffeeData.setBrewList(new Gson().toJson(CoffeeBrewUtil.getBrewList(), type));
        coffeeData.setSpeedList(new Gson().toJson(CoffeeBrewUtil.getSpeedList(), type));
        DBHelper.getInstance().getCoffeeHelper().add(coffeeData);
        // The new id is taken from the newest row; if none is returned, mId keeps its value and
        // covers stay unsaved.
        CoffeeData lastData = DBHelper.getInstance().getCoffeeHelper().getLastData();
        if(lastData != null){
            mId = lastData.getId();
        }
    }

    /**
     * Value 0 opens the gallery and any other value opens the camera, after all dialogs are
     * closed.
     */
    private void showOpenPhotoDialog(){
        DialogUtil.showCameraDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                DialogUtil.dismissAllDialog();
                if(value == 0){
                    //相册
                    openGallery();
                } else {
                    //拍照
                    openCamera();
                }
            }
        });
    }

    /**
     * Takes a photo cropped to 340x186 and shows it at once in iv_cover.
     */
    private void openCamera() {
        PictureSelectUtil.with(this)
                .camera()
                .crop(340, 186)
                .setCallback(new PictureSelectUtil.OnCallback() {
                    @Override
                    public void onCallback(Uri uri) {
                        Glide.with(mContext).load(uri).into(iv_cover);

                        // A second Glide request decodes the image as a bitmap on a worker thread;
                        // it is written to the record only when mId is known and the record still
                        // exists, by setting the cover bytes and passing the record to add again.
                        new Thread(()-> {
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(uri)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            //把封面保存到数据库
                                            if(mId != -1){
                                                CoffeeData data = DBHelper.getInstance().getCoffeeHelper().getDataById(mId);
                                                if(data != null){
                                                    data.setCover(bitmapToBytes(resource));
                                                    DBHelper.getInstance().getCoffeeHelper().add(data);
                                                }
                                            }
                                        }
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }).start();

                    }
                })
                .select();
        }
    /**
     * Same flow as openCamera, except the picture comes from the gallery.
     */
    private void openGallery() {
        PictureSelectUtil.with(this)
                .gallery()
                .crop(340, 186)
                .setCallback(new PictureSelectUtil.OnCallback() {

                    @Override
                    public void onCallback(Uri uri) {
                        Glide.with(mContext).load(uri).into(iv_cover);

                        new Thread(()-> {
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(uri)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            //把封面保存到数据库
                                            if(mId != -1){
                                                CoffeeData data = DBHelper.getInstance().getCoffeeHelper().getDataById(mId);
                                                if(data != null){
                                                    data.setCover(bitmapToBytes(resource));
                                                    DBHelper.getInstance().getCoffeeHelper().add(data);
                                                }
                                            }
                                        }
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }).start();

                    }
                })
                .select();
    }
    /**
     * 保存bitmap到系统相册
     * @param context 上下文
     * @param bitmap bitmap图片
     */
    public void saveImageToGallery(Context context, Bitmap bitmap) {
            // From Android 10 on, the image goes through MediaStore into the Pictures subfolder
            // instead of a direct file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                long time = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "AICoffee");
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, time + ".png");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
                // Expiry is one day ahead in seconds, (time + 86,400,000 ms) / 1000, so a row left
                // pending can be removed by the system.
                values.put(MediaStore.MediaColumns.DATE_EXPIRES, (time + 24 * 60 * 60 * 1000) / 1000);
                // IS_PENDING = 1 keeps the new row hidden from other apps while the bytes are
                // being written.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                new Thread(() -> {
                    ContentResolver resolver = context.getContentResolver();
                    // The insert and the write run on a background thread, so the method returns
                    // before the image is stored.
                    Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try {
                        try (OutputStream out = resolver.openOutputStream(url)) {
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                throw new IOException("Failed to compress");
                            }
                        }
                        // Everything went well above, publish it!
                        values.clear();
                        // Clearing the pending flag and the expiry makes the finished image
                        // visible and permanent.
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                        resolver.update(url, values, null, null);
                    } catch (IOException ioe) {
                        // On a failed write the half-made row is deleted so no empty entry stays
                        // in the gallery.
                        resolver.delete(url, null);
                    }
                }).start();
            } else {
                new Thread(() -> {
                    try {
                        // Before Android 10 the PNG is written straight to the external Pictures
                        // folder, using the current time in milliseconds as its name.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
                        File fileFolder = new File(path);
                        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
                            fileFolder.mkdirs();
                        }
                        File file = new File(path + System.currentTimeMillis() + ".png");
                        // An existing file with the same name is left untouched and nothing is
                        // written.
                        if (!file.exists()) {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            // The media scan broadcast lets the gallery pick up the new file;
                            // errors on this path are only logged.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                        }
                    } catch (Exception e) {
                        Log.e("Tag1", e.toString());
                    }
                }).start();
            }
    }

    /**
     * 图片转换成byte[]
     */
    static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outstr);
        byte[] bytes = outstr.toByteArray();
        return bytes;
    }

    /**
     * 将byte[]转换成bitmap
     */
    private static Bitmap bytesToBitmap(byte[] imgBytes) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

}
