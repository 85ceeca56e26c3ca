/*
 * Shows the foods and nutrient totals of one meal for the current device and sub-user on a given
 * day, then exports that page as one image to share. onCreate reads the meal type and day stamp
 * from the launching intent, closes the screen if either is missing, sets up the two lists and the
 * device footer, then calls refresh. refresh loads the matching records from the database and
 * fills the calorie total, the macronutrient pie chart, the food list and the nutrient list, using
 * getNutrition for each nutrient sum. share captures header, scrolled body and footer as bitmaps,
 * stacks them, saves the result to the media store and opens a chooser to send it.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.solretro.moduleblenutritionscale.adapter.PlateAdapter;
import com.solretro.moduleblenutritionscale.adapter.RniAdapter;
import com.solretro.moduleblenutritionscale.bean.PlateBean;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.moduleblenutritionscale.util.PermissionUtil;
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
 * The meal key (mTimeType, mStamp) is fixed once onCreate reads it, and refresh only reads it back
 * to query records.
 */
public class ShareMealActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_share;
    private TextView tv_title;
    private TextView tv_date;
    private PieChartView pie_chart_view;
    private TextView tv_unit_1, tv_unit_2, tv_unit_3;
    private TextView tv_kcal;
    private TextView tv_intake_food_kcal;
    private RecyclerView rv_intake;
    private TextView tv_reference_only;
    private RecyclerView rv_nutrition;
    private NestedScrollView scroll_view;
    /**
     * Footer with the device image, name and scan text; it is shown only while share captures it,
     * then set back to invisible.
     */
    private ConstraintLayout cons_share;
    private ImageView iv_device;
    private TextView tv_device_name;
    private TextView tv_device_scan;

    /**
     * Both default to -1 when the intent lacks the extra, and onCreate treats -1 as missing.
     */
    private int mTimeType;
    private long mStamp;
    /**
     * Backing list passed to mFoodAdapter; refresh clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<PlateBean> mFoodList;
    private PlateAdapter mFoodAdapter;
    /**
     * Backing list passed to mRniAdapter, refilled in place by refresh like mFoodList.
     */
    private List<RniBean> mRniList;
    private RniAdapter mRniAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_share_meal);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        pie_chart_view = findViewById(R.id.pie_chart_view);
        tv_unit_1 = findViewById(R.id.tv_unit_1);
        tv_unit_2 = findViewById(R.id.tv_unit_2);
        tv_unit_3 = findViewById(R.id.tv_unit_3);
        tv_kcal = findViewById(R.id.tv_kcal);
        tv_intake_food_kcal = findViewById(R.id.tv_intake_food_kcal);
        rv_intake = findViewById(R.id.rv_intake);
        tv_reference_only = findViewById(R.id.tv_reference_only);
        rv_nutrition = findViewById(R.id.rv_nutrition);
        scroll_view = findViewById(R.id.scroll_view);
        cons_share = findViewById(R.id.cons_share);
        iv_device = findViewById(R.id.iv_device);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_scan = findViewById(R.id.tv_device_scan);

        ScreenUtil.setViewTopMargin(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        mTimeType = getIntent().getIntExtra("timeType", -1);
        mStamp = getIntent().getLongExtra("stamp", -1);
        // Without both extras there is no meal to query, so the screen closes before any list or
        // database work.
        if (mTimeType == -1 || mStamp == -1) {
            finish();
            return;
        }

        tv_title.setText(TextUtil.getTimeTypeStr(mContext, mTimeType));
        // Fixed pattern in the US locale keeps digits and separators the same on every device;
        // format takes the long stamp as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_date.setText(sdf.format(mStamp));
        tv_reference_only.setText("(" + getString(R.string.blens_for_reference_only) + ")");

        mFoodList = new ArrayList<>();
        mFoodAdapter = new PlateAdapter(mContext, mFoodList);
        rv_intake.setLayoutManager(new LinearLayoutManager(mContext));
        rv_intake.setAdapter(mFoodAdapter);
        // Turns off deletion for food rows, since this screen only displays the meal.
        mFoodAdapter.setCanDelete(false);

        mRniList = new ArrayList<>();
        mRniAdapter = new RniAdapter(mContext, mRniList, false);
        rv_nutrition.setLayoutManager(new LinearLayoutManager(mContext));
        rv_nutrition.setAdapter(mRniAdapter);

        // Looks up the device by the stored id; if none is found, the footer name and image keep
        // their layout defaults.
        Device device = DBHelper.getInstance().findDevice(SpBleNutritionScale.getDeviceId());
        if (device != null) {
            CustomizeInfo customize = DBHelper.getInstance().getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
            String name = getResources().getString(R.string.blens_nutrition_scale);
            // The plain scale name is the fallback; a customize entry with a non-empty name
            // replaces it with the client-specific bind name.
            if (customize != null && !TextUtils.isEmpty(customize.getName())) {
                name = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customize.getCid(), customize.getName());
            }
            tv_device_name.setText(name);
            GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_device);
        }
        // The scan string holds a %@ placeholder that is replaced with the app name.
        tv_device_scan.setText(getString(R.string.blens_scan_download).replace("%@", getString(R.string.app_name)));

        // Runs after both adapters are attached, because refresh fills their lists and notifies
        // them.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen and share exports it; other ids are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_share) {
            share();
        }
    }

    /**
     * Queries records for the stored device id, sub-user, day stamp and meal type, then rebuilds
     * every total, the chart and both lists from that one result. An empty result gives 0 kcal,
     * all-zero slices and zero-valued nutrient rows. Calling it again replaces the earlier content
     * rather than appending.
     */
    private void refresh() {
        List<BlensRecord> list = DBHelper.getInstance().getBlensHelper().getRecordByDayAndTimeType(SpBleNutritionScale.getDeviceId(), SpBleNutritionScale.getSubUserId(), mStamp, mTimeType);
        float totalCHO = 0;
        float totalFAT = 0;
        float totalPRO = 0;
        float totalKcal = 0;
        // Record values are per 100 g, scaled by the weighed amount: a record with cal 200 and
        // weight 300 adds (200 / 100) * 300 = 600 kcal.
        for (BlensRecord recordBg : list) {
            totalKcal += (recordBg.getCal() / 100) * recordBg.getWeight();
            totalCHO += (recordBg.getCarbo() / 100) * recordBg.getWeight();
            totalFAT += (recordBg.getFat() / 100) * recordBg.getWeight();
            totalPRO += (recordBg.getPro() / 100) * recordBg.getWeight();
        }
        // Calories are rounded to a whole number, so 612.6 shows as 613, and the same text feeds
        // both the headline and the intake label.
        String kcal = String.valueOf(Math.round(totalKcal));
        tv_kcal.setText(kcal);
        tv_intake_food_kcal.setText(kcal + getString(R.string.blens_unit_kcal));

        String unit = getString(R.string.blens_unit_g);
        // Label order is carbohydrate, fat, protein, matching the order of colors and ratios
        // below.
        tv_unit_1.setText("(" + TextUtil.getPreFloat(totalCHO) + " " + unit + ")");
        tv_unit_2.setText("(" + TextUtil.getPreFloat(totalFAT) + " " + unit + ")");
        tv_unit_3.setText("(" + TextUtil.getPreFloat(totalPRO) + " " + unit + ")");

        // Colors index-align with the ratios array: green for carbohydrate, orange for fat,
        // yellow_2 for protein.
        int[] colors = new int[]{
                ContextCompat.getColor(mContext, R.color.blens_green),
                ContextCompat.getColor(mContext, R.color.blens_orange),
                ContextCompat.getColor(mContext, R.color.blens_yellow_2)
        };
        // With 60 g carbohydrate, 20 g fat and 20 g protein the total is 100, giving ratios 0.6,
        // 0.2 and 0.2.
        float total = totalCHO + totalFAT + totalPRO;
        // Each slice is that macronutrient's share of the gram total, so the three ratios sum to 1
        // whenever the total is above zero; otherwise every slice is 0.
        float[] ratios = total > 0 ? new float[]{totalCHO / total, totalFAT / total, totalPRO / total} : new float[3];
        pie_chart_view.setData(colors, ratios);
        // Forces the chart to redraw with the new slices.
        pie_chart_view.invalidate();

        // One row per record, in query order, each showing its own scaled calories, weight, name
        // and record id.
        mFoodList.clear();
        for (BlensRecord recordBg : list) {
            mFoodList.add(new PlateBean(2, TextUtil.getPreFloat((recordBg.getCal() / 100) * recordBg.getWeight()),
                    recordBg.getWeight(), recordBg.getName(), recordBg.getId()));
        }
        mFoodAdapter.notifyDataSetChanged();

        mRniList.clear();
        // The first argument of each value row is the same type index passed to getNutrition, from
        // 0 for calories to 23 for niacin; keep the two in step when adding a nutrient.
        mRniList.add(new RniBean(0, 0, mContext.getString(R.string.blens_calories), mContext.getString(R.string.blens_unit_kcal), TextUtil.getPreFloat(getNutrition(list, 0))));
        mRniList.add(new RniBean(1, 0, mContext.getString(R.string.blens_protein), mContext.getString(R.string.blens_unit_g), TextUtil.getPreFloat(getNutrition(list, 1))));
        // Three-argument rows carry no value and sit before each group, here fat and cholesterol.
        mRniList.add(new RniBean(0, mContext.getString(R.string.blens_lipids), null));
        mRniList.add(new RniBean(2, 1, mContext.getString(R.string.blens_fat), mContext.getString(R.string.blens_unit_g), TextUtil.getPreFloat(getNutrition(list, 2))));
        mRniList.add(new RniBean(3, 1, mContext.getString(R.string.blens_cholesterol), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 3))));
        mRniList.add(new RniBean(0, mContext.getString(R.string.blens_carbohydrate), null));
        mRniList.add(new RniBean(4, 1, mContext.getString(R.string.blens_carbohydrate), mContext.getString(R.string.blens_unit_g), TextUtil.getPreFloat(getNutrition(list, 4))));
        mRniList.add(new RniBean(5, 1, mContext.getString(R.string.blens_dietary), mContext.getString(R.string.blens_unit_g), TextUtil.getPreFloat(getNutrition(list, 5))));
        mRniList.add(new RniBean(0, mContext.getString(R.string.blens_minerals), null));
        mRniList.add(new RniBean(6, 1, mContext.getString(R.string.blens_k), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 6))));
        mRniList.add(new RniBean(7, 1, mContext.getString(R.string.blens_na), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 7))));
        mRniList.add(new RniBean(8, 1, mContext.getString(R.string.blens_ca), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 8))));
        mRniList.add(new RniBean(9, 1, mContext.getString(R.string.blens_mg), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 9))));
        mRniList.add(new RniBean(10, 1, mContext.getString(R.string.blens_fe), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 10))));
        mRniList.add(new RniBean(11, 1, mContext.getString(R.string.blens_mn), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 11))));
        mRniList.add(new RniBean(12, 1, mContext.getString(R.string.blens_zn), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 12))));
        mRniList.add(new RniBean(13, 1, mContext.getString(R.string.blens_cu), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 13))));
        mRniList.add(new RniBean(14, 1, mContext.getString(R.string.blens_p), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 14))));
        mRniList.add(new RniBean(15, 1, mContext.getString(R.string.blens_se), mContext.getString(R.string.blens_unit_ug), TextUtil.getPreFloat(getNutrition(list, 15))));
        // This group label joins the vitamins and other labels with an ideographic comma.
        mRniList.add(new RniBean(0, mContext.getString(R.string.blens_vitamins) + "、" + mContext.getString(R.string.blens_other), null));
        mRniList.add(new RniBean(16, 1, mContext.getString(R.string.blens_vitamin_a), mContext.getString(R.string.blens_unit_ug), TextUtil.getPreFloat(getNutrition(list, 16))));
        mRniList.add(new RniBean(17, 1, mContext.getString(R.string.blens_carotene), mContext.getString(R.string.blens_unit_ug), TextUtil.getPreFloat(getNutrition(list, 17))));
        mRniList.add(new RniBean(18, 1, mContext.getString(R.string.blens_retinol), mContext.getString(R.string.blens_unit_ug), TextUtil.getPreFloat(getNutrition(list, 18))));
        mRniList.add(new RniBean(19, 1, mContext.getString(R.string.blens_vitamin_b1), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 19))));
        mRniList.add(new RniBean(20, 1, mContext.getString(R.string.blens_vitamin_b2), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 20))));
        mRniList.add(new RniBean(21, 1, mContext.getString(R.string.blens_vitamin_c), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 21))));
        mRniList.add(new RniBean(22, 1, mContext.getString(R.string.blens_vitamin_e), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 22))));
        mRniList.add(new RniBean(23, 1, mContext.getString(R.string.blens_niacin), mContext.getString(R.string.blens_unit_mg), TextUtil.getPreFloat(getNutrition(list, 23))));
        // One notify after the whole list is rebuilt, so the adapter redraws once.
        mRniAdapter.notifyDataSetChanged();
    }

    /**
     * Sums one nutrient over all records, each scaled as weight / 100 times its per-100 g value,
     * so weight 300 and protein 10 adds 30. Each call walks the whole list once, so refresh makes
     * 24 full passes. An empty list returns 0.
     */
    private float getNutrition(List<BlensRecord> list, int type) {
        float res = 0;
        for (BlensRecord item : list) {
            switch (type) {
                // Type 0, and any type outside 1 to 23, falls here and sums calories.
                default:
                    res += (item.getWeight() / 100) * item.getCal();
                    break;
                case 1:
                    res += (item.getWeight() / 100) * item.getPro();
                    break;
                case 2:
                    res += (item.getWeight() / 100) * item.getFat();
                    break;
                case 3:
                    res += (item.getWeight() / 100) * item.getChole();
                    break;
                case 4:
                    res += (item.getWeight() / 100) * item.getCarbo();
                    break;
                case 5:
                    res += (item.getWeight() / 100) * item.getDietary();
                    break;
                case 6:
                    res += (item.getWeight() / 100) * item.getK();
                    break;
                case 7:
                    res += (item.getWeight() / 100) * item.getNa();
                    break;
                case 8:
                    res += (item.getWeight() / 100) * item.getCa();
                    break;
                case 9:
                    res += (item.getWeight() / 100) * item.getMg();
                    break;
                case 10:
                    res += (item.getWeight() / 100) * item.getFe();
                    break;
                case 11:
                    res += (item.getWeight() / 100) * item.getMn();
                    break;
                case 12:
                    res += (item.getWeight() / 100) * item.getZn();
                    break;
                case 13:
                    res += (item.getWeight() / 100) * item.getCu();
                    break;
                case 14:
                    res += (item.getWeight() / 100) * item.getP();
                    break;
                case 15:
                    res += (item.getWeight() / 100) * item.getSe();
                    break;
                case 16:
                    res += (item.getWeight() / 100) * item.getVa();
                    break;
                case 17:
                    res += (item.getWeight() / 100) * item.getCarotene();
                    break;
                case 18:
                    res += (item.getWeight() / 100) * item.getRetinol();
                    break;
                case 19:
                    res += (item.getWeight() / 100) * item.getVb1();
                    break;
                case 20:
                    res += (item.getWeight() / 100) * item.getVb2();
                    break;
                case 21:
                    res += (item.getWeight() / 100) * item.getVc();
                    break;
                case 22:
                    res += (item.getWeight() / 100) * item.getVe();
                    break;
                case 23:
                    res += (item.getWeight() / 100) * item.getNiacin();
                    break;
            }
        }
        return res;
    }

    /**
     * Without storage permission it requests it and returns, sharing nothing on this call.
     * Otherwise it builds one tall image from three captures and hands it to a send chooser.
     */
    private void share() {
        if (!PermissionUtil.hasStoragePermission(mContext)) {
            PermissionUtil.requestStoragePermission(mActivity);
            return;
        }

        // The back and share buttons are hidden only for the header capture, so they don't appear
        // in the image, and are restored right after.
        iv_back.setVisibility(View.INVISIBLE);
        iv_share.setVisibility(View.INVISIBLE);
        Bitmap title = ScreenUtil.getViewBitmap(cons_top);
        iv_back.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);

        // Captures the scroll view's full content, not only its visible part.
        Bitmap scroll = ScreenUtil.getScrollView(scroll_view);

        // The footer is made visible just long enough to draw into a bitmap, then hidden again so
        // it never shows on screen.
        cons_share.setVisibility(View.VISIBLE);
        Bitmap bottom = ScreenUtil.getViewBitmap(cons_share);
        cons_share.setVisibility(View.INVISIBLE);

        // Stacks header, body and footer top to bottom into one bitmap.
        Bitmap bitmap = ScreenUtil.addVerticalBitmap(title, scroll, bottom);

        // insertImage saves the bitmap to the shared image collection and returns a content URI
        // string, or null when saving fails; on null the method returns with no message.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser title is a fixed literal, not a string resource.
        startActivity(Intent.createChooser(shareIntent, "AILINK"));
    }

}
