/*
 * Builds a shareable one-day nutrition summary for the scale's current device and sub-user.
 * onCreate binds the views, reads the day's timestamp from the launching intent (closing if it is
 * absent), fills the device name and image in the share footer, and then calls refresh. refresh
 * loads that day's records once and derives three things from them: meal-bucket calories for the
 * pie chart, macronutrient grams and shares for three proportional bars, and 24 per-item totals
 * for the list adapter via getNutrition. share captures the header, the scroll content and the
 * briefly shown footer as bitmaps, stacks them, stores the result in the media store and offers it
 * through a send chooser.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.ShareIntakeAdapter;
import com.solretro.moduleblenutritionscale.bean.ShareIntakeBean;
import com.solretro.moduleblenutritionscale.util.PermissionUtil;
import com.solretro.moduleblenutritionscale.util.RniUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.solretro.moduleblenutritionscale.view.PieChartView;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The view fields are bound once in onCreate; refresh and share dereference them without checks,
 * so binding must finish before either runs.
 */
public class ShareAllActivity extends BaseActivity implements View.OnClickListener {
    //top
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_share;
    private TextView tv_date;
    private TextView tv_reference_only;
    private TextView tv_unit_1, tv_unit_2, tv_unit_3, tv_unit_4;
    private TextView tv_kcal;
    private PieChartView pie_chart_view;

    //viewscroll
    private NestedScrollView scroll_view;
    private View view_intake_bg_1;
    private View view_intake_val_1, view_intake_val_2, view_intake_val_3;
    private TextView tv_intake_unit_1, tv_intake_unit_2, tv_intake_unit_3;
    private TextView tv_intake_recommend;
    private RecyclerView rv_intake;

    //share
    private ConstraintLayout cons_share;
    private ImageView iv_device;
    private TextView tv_device_name, tv_device_scan;


    /**
     * refresh clears and refills this same instance, the one handed to the adapter at
     * construction, and then notifies the adapter instead of creating a new list.
     */
    private List<ShareIntakeBean> mList;
    private ShareIntakeAdapter mAdapter;

    /**
     * Day timestamp in epoch milliseconds, as SimpleDateFormat.format interprets a Long; it drives
     * both the date label and the day query in refresh.
     */
    private long mStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_share_all);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        tv_date = findViewById(R.id.tv_date);
        tv_reference_only = findViewById(R.id.tv_reference_only);
        tv_unit_1 = findViewById(R.id.tv_unit_1);
        tv_unit_2 = findViewById(R.id.tv_unit_2);
        tv_unit_3 = findViewById(R.id.tv_unit_3);
        tv_unit_4 = findViewById(R.id.tv_unit_4);
        tv_kcal = findViewById(R.id.tv_kcal);
        pie_chart_view = findViewById(R.id.pie_chart_view);

        scroll_view = findViewById(R.id.scroll_view);
        view_intake_bg_1 = findViewById(R.id.view_intake_bg_1);
        view_intake_val_1 = findViewById(R.id.view_intake_val_1);
        view_intake_val_2 = findViewById(R.id.view_intake_val_2);
        view_intake_val_3 = findViewById(R.id.view_intake_val_3);
        tv_intake_unit_1 = findViewById(R.id.tv_intake_unit_1);
        tv_intake_unit_2 = findViewById(R.id.tv_intake_unit_2);
        tv_intake_unit_3 = findViewById(R.id.tv_intake_unit_3);
        tv_intake_recommend = findViewById(R.id.tv_intake_recommend);
        rv_intake = findViewById(R.id.rv_intake);
        cons_share = findViewById(R.id.cons_share);
        iv_device = findViewById(R.id.iv_device);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_scan = findViewById(R.id.tv_device_scan);

        ScreenUtil.setViewTopMargin(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        mStamp = getIntent().getLongExtra("stamp", -1);
        // -1 is the default returned when the "stamp" extra is missing; the early return skips all
        // setup, so refresh never runs without a day.
        if (mStamp == -1) {
            finish();
            return;
        }
        // Locale.US keeps the year/month/day digits in ASCII whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_date.setText(dateFormat.format(mStamp));
        //(For reference only)
        tv_reference_only.setText("(" + getString(R.string.blens_for_reference_only) + ")");

        //摄入/推荐量
        String str1 = getString(R.string.blens_intake);
        String str2 = "/" + getString(R.string.blens_recommend);
        SpannableString spannableString = new SpannableString(str1 + str2);
        // The span covers indices 0 to str1.length() only, so just the intake word gets the black
        // font color and the "/" plus recommend part keeps the TextView's default color.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blens_black_font)), 0, str1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_intake_recommend.setText(spannableString);

        mList = new ArrayList<>();
        mAdapter = new ShareIntakeAdapter(mContext, mList);
        rv_intake.setLayoutManager(new LinearLayoutManager(mContext));
        rv_intake.setAdapter(mAdapter);

        // findDevice may return null when no device matches the stored id; the footer name and
        // image then keep their layout defaults, while the scan line below is still set.
        Device device = DBHelper.getInstance().findDevice(SpBleNutritionScale.getDeviceId());
        if (device != null) {
            CustomizeInfo customizeInfo = DBHelper.getInstance().getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
            String deviceName = getResources().getString(R.string.blens_nutrition_scale);
            // A customized bind name is used only when a customize record exists with a non-empty
            // name; otherwise the generic nutrition-scale string stays.
            if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
                deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(
                        customizeInfo.getCid().intValue(), customizeInfo.getName());
            }
            tv_device_name.setText(deviceName);
            GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_device);
        }
        // The "%@" placeholder is swapped with String.replace rather than String.format, so the
        // resource text is used as-is apart from that token.
        tv_device_scan.setText(getString(R.string.blens_scan_download).replace("%@", getString(R.string.app_name)));

        // Called last, after the adapter is attached and mStamp is validated, because it fills the
        // list and queries by mStamp.
        refresh();
    }


    @Override
    public void onClick(View v) {
        // Only the back and share buttons register this listener, so any other id is ignored.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_share) {
            share();
        }
    }


    /**
     * Loads the day's records once and reuses the same list for the pie chart, the macronutrient
     * bars and the per-item list.
     */
    private void refresh() {
        //比例
        List<BlensRecord> blensRecordList = DBHelper.getInstance().getBlensHelper().getRecordByDay(SpBleNutritionScale.getDeviceId(), SpBleNutritionScale.getSubUserId(), mStamp);
        float kcal1 = 0.0f, kcal2 = 0.0f, kcal3 = 0.0f, kcal4 = 0.0f, kcalAll;
        for (BlensRecord blensRecord : blensRecordList) {
            float carbo, fat, pro;
            carbo = blensRecord.getCarbo();
            fat = blensRecord.getFat();
            pro = blensRecord.getPro();
            // Time types 1 to 3 get their own calorie buckets; every other value, including 0,
            // falls into the fourth bucket.
            switch (blensRecord.getTimeType()) {
                case 1://早餐
                    // Calories are stored per 100 g and scaled by the weighed amount; for example
                    // cal 250 with weight 40 adds 250 / 100 * 40 = 100 kcal.
                    kcal1 = kcal1 + (blensRecord.getCal() / 100f) * blensRecord.getWeight();
                    break;
                case 2://午餐
                    kcal2 = kcal2 + (blensRecord.getCal() / 100f) * blensRecord.getWeight();
                    break;
                case 3://晚餐
                    kcal3 = kcal3 + (blensRecord.getCal() / 100f) * blensRecord.getWeight();
                    break;
                default://其他
                    kcal4 = kcal4 + (blensRecord.getCal() / 100f) * blensRecord.getWeight();
                    break;
            }
        }
        kcalAll = kcal1 + kcal2 + kcal3 + kcal4;
        // Each label is rounded on its own, so the bucket labels need not add up to the total;
        // buckets of 0.5, 0.5, 0 and 0 show 1, 1, 0, 0 while the total shows 1.
        tv_kcal.setText(String.valueOf(Math.round(kcalAll)));
        //文字
        String unit_kcal = getString(R.string.blens_unit_kcal);
        String s1 = "(" + Math.round(kcal1) + " " + unit_kcal + ")";
        String s2 = "(" + Math.round(kcal2) + " " + unit_kcal + ")";
        String s3 = "(" + Math.round(kcal3) + " " + unit_kcal + ")";
        String s4 = "(" + Math.round(kcal4) + " " + unit_kcal + ")";
        tv_unit_1.setText(s1);
        tv_unit_2.setText(s2);
        tv_unit_3.setText(s3);
        tv_unit_4.setText(s4);

        //PieChartView数据
        int[] colorIntArray = new int[4];
        colorIntArray[0] = ContextCompat.getColor(mContext, R.color.blens_blue);
        colorIntArray[1] = ContextCompat.getColor(mContext, R.color.blens_green);
        colorIntArray[2] = ContextCompat.getColor(mContext, R.color.blens_yellow_2);
        colorIntArray[3] = ContextCompat.getColor(mContext, R.color.blens_black_font_3);
        float[] percentFloatArray = new float[4];
        // Each slice is its bucket's share of the day's total, so the four values sum to 1 when the
        // total is above 0; otherwise every slice is 0.
        percentFloatArray[0] = kcalAll > 0 ? kcal1 / kcalAll : 0f;
        percentFloatArray[1] = kcalAll > 0 ? kcal2 / kcalAll : 0f;
        percentFloatArray[2] = kcalAll > 0 ? kcal3 / kcalAll : 0f;
        percentFloatArray[3] = kcalAll > 0 ? kcal4 / kcalAll : 0f;
        pie_chart_view.setData(colorIntArray, percentFloatArray);
        // invalidate requests a redraw so the chart picks up the new arrays.
        pie_chart_view.invalidate();

        //营养摄入量
        String unit_g = getString(R.string.blens_unit_g);
        float carboTotal = 0, fatTotal = 0, proTotal = 0;
        float carbo, fat, pro;
        for (BlensRecord record : blensRecordList) {
            // Macronutrient values are also per 100 g; a 150 g portion with carbo 20 adds 30 g.
            carboTotal = carboTotal + record.getWeight() / 100f * record.getCarbo();
            proTotal = proTotal + record.getWeight() / 100f * record.getPro();
            fatTotal = fatTotal + record.getWeight() / 100f * record.getFat();
        }
        // Shares are by mass among the three macronutrients, not by calories; 30 g carbo, 10 g
        // protein and 10 g fat give 60%, 20% and 20%. With no records all three are 0.
        float ratioTotal = carboTotal + proTotal + fatTotal;
        carbo = ratioTotal > 0 ? carboTotal / ratioTotal : 0f;
        pro = ratioTotal > 0 ? proTotal / ratioTotal : 0f;
        fat = ratioTotal > 0 ? fatTotal / ratioTotal : 0f;

        tv_intake_unit_1.setText(TextUtil.getPreFloat(carboTotal) + unit_g + "(" + TextUtil.getPreFloat(carbo * 100f) + "%)");
        tv_intake_unit_2.setText(TextUtil.getPreFloat(proTotal) + unit_g + "(" + TextUtil.getPreFloat(pro * 100f) + "%)");
        tv_intake_unit_3.setText(TextUtil.getPreFloat(fatTotal) + unit_g + "(" + TextUtil.getPreFloat(fat * 100f) + "%)");

        // post defers the sizing until after layout, when the background bar has a measured width;
        // read earlier, getWidth would be 0. Each bar's width is its share times that width, e.g.
        // 0.6 * 500 = 300 px.
        view_intake_bg_1.post(() -> {
            int totalValue = view_intake_bg_1.getWidth();
            ConstraintLayout.LayoutParams layoutParams;

            int value;
            layoutParams = (ConstraintLayout.LayoutParams) view_intake_val_1.getLayoutParams();
            value = (int) (carbo * totalValue);
            // The width never drops below 1 px, because in ConstraintLayout a width of 0 means
            // match-constraint and would stretch the bar instead of hiding it.
            layoutParams.width = (value > 0) ? value : 1;
            view_intake_val_1.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) view_intake_val_2.getLayoutParams();
            value = (int) (pro * totalValue);
            layoutParams.width = (value > 0) ? value : 1;
            view_intake_val_2.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) view_intake_val_3.getLayoutParams();
            value = (int) (fat * totalValue);
            layoutParams.width = (value > 0) ? value : 1;
            view_intake_val_3.setLayoutParams(layoutParams);
        });

        // Builds exactly 24 rows for indices 0 to 23: index 0 reaches getNutrition's default
        // branch (calories), while 1 to 23 each select one nutrient, paired with RniUtil.getRni
        // for the same index.
        mList.clear();
        for (int i = 0; i <= 23; i++) {
            float nutrition = getNutrition(blensRecordList, i);
            float rni = RniUtil.getRni(i);
            mList.add(new ShareIntakeBean(i, nutrition, rni));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sums weight / 100 times the per-100 g field chosen by type over all records; type 0 or any
     * value outside 1 to 23 sums calories, and an empty list returns 0.
     */
    private float getNutrition(List<BlensRecord> blensRecordList, int type) {
        float result = 0.0f;
        for (BlensRecord blensRecord : blensRecordList) {
            switch (type) {
                case 1:
                    result += blensRecord.getWeight() / 100f * blensRecord.getPro();
                    break;
                case 2:
                    result += blensRecord.getWeight() / 100f * blensRecord.getFat();
                    break;
                case 3:
                    result += blensRecord.getWeight() / 100f * blensRecord.getChole();
                    break;
                case 4:
                    result += blensRecord.getWeight() / 100f * blensRecord.getCarbo();
                    break;
                case 5:
                    result += blensRecord.getWeight() / 100f * blensRecord.getDietary();
                    break;
                case 6:
                    result += blensRecord.getWeight() / 100f * blensRecord.getK();
                    break;
                case 7:
                    result += blensRecord.getWeight() / 100f * blensRecord.getNa();
                    break;
                case 8:
                    result += blensRecord.getWeight() / 100f * blensRecord.getCa();
                    break;
                case 9:
                    result += blensRecord.getWeight() / 100f * blensRecord.getMg();
                    break;
                case 10:
                    result += blensRecord.getWeight() / 100f * blensRecord.getFe();
                    break;
                case 11:
                    result += blensRecord.getWeight() / 100f * blensRecord.getMn();
                    break;
                case 12:
                    result += blensRecord.getWeight() / 100f * blensRecord.getZn();
                    break;
                case 13:
                    result += blensRecord.getWeight() / 100f * blensRecord.getCu();
                    break;
                case 14:
                    result += blensRecord.getWeight() / 100f * blensRecord.getP();
                    break;
                case 15:
                    result += blensRecord.getWeight() / 100f * blensRecord.getSe();
                    break;
                case 16:
                    result += blensRecord.getWeight() / 100f * blensRecord.getVa();
                    break;
                case 17:
                    result += blensRecord.getWeight() / 100f * blensRecord.getCarotene();
                    break;
                case 18:
                    result += blensRecord.getWeight() / 100f * blensRecord.getRetinol();
                    break;
                case 19:
                    result += blensRecord.getWeight() / 100f * blensRecord.getVb1();
                    break;
                case 20:
                    result += blensRecord.getWeight() / 100f * blensRecord.getVb2();
                    break;
                case 21:
                    result += blensRecord.getWeight() / 100f * blensRecord.getVc();
                    break;
                case 22:
                    result += blensRecord.getWeight() / 100f * blensRecord.getVe();
                    break;
                case 23:
                    result += blensRecord.getWeight() / 100f * blensRecord.getNiacin();
                    break;
                default:
                    result += blensRecord.getWeight() / 100f * blensRecord.getCal();
                    break;
            }
        }

        return result;
    }


    private void share() {
        // Without storage permission it only requests it and returns, so the user has to tap share
        // again once permission is granted.
        if (!PermissionUtil.hasStoragePermission(mContext)) {
            PermissionUtil.requestStoragePermission(mActivity);
            return;
        }

        // The buttons are hidden only while the header is captured, so they stay out of the image,
        // and then they are shown again.
        iv_back.setVisibility(View.INVISIBLE);
        iv_share.setVisibility(View.INVISIBLE);
        Bitmap bitmap1 = ScreenUtil.getViewBitmap(cons_top);
        iv_back.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);

        // The scroll content is captured separately through ScreenUtil.getScrollView rather than
        // through the same helper used for the header and footer.
        Bitmap bitmap2 = ScreenUtil.getScrollView(scroll_view);

        // The footer is made visible just for its capture and then set back to INVISIBLE, which
        // keeps its layout space, so it appears in the shared image but not on screen.
        cons_share.setVisibility(View.VISIBLE);
        Bitmap bitmap3 = ScreenUtil.getViewBitmap(cons_share);
        cons_share.setVisibility(View.INVISIBLE);

        // The three captures are stacked top to bottom in the order header, scroll content,
        // footer.
        Bitmap bitmap = ScreenUtil.addVerticalBitmap(bitmap1, bitmap2, bitmap3);
        ContentResolver contentResolver = getContentResolver();
        // insertImage returns null when the image cannot be stored, and share then stops without
        // any message.
        String s = MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null);
        if (s == null) {
            return;
        }
        Uri uri = Uri.parse(s);

        // A plain ACTION_SEND with the stored image URI as the stream, shown through a chooser so
        // the user picks the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "AILINK"));
    }


}
