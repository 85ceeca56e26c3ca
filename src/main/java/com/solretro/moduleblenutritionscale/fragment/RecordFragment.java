/*
 * Plots one nutrient's intake from all stored records of the current device and sub-user as a line
 * chart, totalled per day, week or month. refresh reloads the nutrient list from preferences,
 * keeps or resets the selected nutrient and switches to the day view. selectDate highlights a tab
 * and stores the period, and refreshData builds the points on a background thread and posts them
 * to the UI thread. Picking a nutrient, a changed settings list, or a "REFRESH_PLATE" broadcast
 * such as the one sent after a plate-screen delete all lead back to refreshData.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.DisplaySettingActivity;
import com.solretro.moduleblenutritionscale.adapter.RecordNutritionAdapter;
import com.solretro.moduleblenutritionscale.bean.BlensRecordLineBean;
import com.solretro.moduleblenutritionscale.util.DateUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.view.BlensRecordLineView;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the display-settings result.
     */
    private static final int REQUEST_DISPLAY_SETTING = 100;
    private ImageView iv_back, iv_setting;
    private TextView tv_day, tv_week, tv_month, tv_date;
    private BlensRecordLineView record_view;
    private RecyclerView rv_nutrition;
    private ConstraintLayout cons_bottom;
    private TextView tv_no_data;
    private RecordNutritionAdapter mNutritionAdapter;
    private List<Integer> mNutritionList;
    /**
     * -1 means no nutrient chosen yet; refresh replaces it with the first configured one before
     * the first refreshData.
     */
    private int mCurNutrition = -1;
    /**
     * 0 day, 1 week, 2 month; read by the background thread in refreshData.
     */
    private int mCurDateType;
    private MyReceiver mReceiver;
    /**
     * Incremented by every refreshData; a finished query updates the views only if no newer run
     * has started since.
     */
    private int mRefreshSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_record;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void init(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        iv_setting = view.findViewById(R.id.iv_setting);
        tv_day = view.findViewById(R.id.tv_day);
        tv_week = view.findViewById(R.id.tv_week);
        tv_month = view.findViewById(R.id.tv_month);
        tv_date = view.findViewById(R.id.tv_date);
        record_view = view.findViewById(R.id.record_view);
        rv_nutrition = view.findViewById(R.id.rv_nutrition);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        cons_bottom = view.findViewById(R.id.cons_bottom);
        //设置顶部边距
        ScreenUtil.setViewTopMargin(iv_back);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);

        mNutritionList = new ArrayList<>();
        mNutritionAdapter = new RecordNutritionAdapter(mContext, mNutritionList);
        rv_nutrition.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_nutrition.setAdapter(mNutritionAdapter);
        // Selecting a nutrient keeps the current period and only rebuilds the chart.
        mNutritionAdapter.setOnSelectListener((position, nutrition) -> {
            mCurNutrition = nutrition;
            refreshData();
        });

        //注册一个广播，监听数据有没有添加的
        mReceiver = new MyReceiver();
        // This is the action PlateFragment broadcasts after a delete, so the chart reloads when
        // records change there; unregistered in onDestroy.
        mContext.registerReceiver(mReceiver, new IntentFilter("REFRESH_PLATE"));
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_setting) {
            displaySetting();
        } else if (id == R.id.tv_day) {
            selectDate(0);
        } else if (id == R.id.tv_week) {
            selectDate(1);
        } else if (id == R.id.tv_month) {
            selectDate(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DISPLAY_SETTING) {
            //如果营养素选择有变化的话，需要刷新
            if (!mNutritionList.equals(SpBleNutritionScale.getNutritionList())) {
                refresh();
            }
        }
    }

    private void refresh() {
        refreshNutrition();
        // The preference list must hold at least one entry here, since get(0) is called with no
        // size check.
        if (mCurNutrition == -1) {
            mCurNutrition = SpBleNutritionScale.getNutritionList().get(0);
        } else {
            //不包含当前
            if (!SpBleNutritionScale.getNutritionList().contains(mCurNutrition)) {
                //默认选第一个
                mCurNutrition = SpBleNutritionScale.getNutritionList().get(0);
                // Scrolls back so the newly selected first item is visible; any exception, such as
                // from a missing layout manager, is ignored.
                try {
                    rv_nutrition.getLayoutManager().scrollToPosition(0);
                } catch (Exception ignored) {
                }
            }
        }
        mNutritionAdapter.setCurSelectNutrition(mCurNutrition);
        mNutritionAdapter.notifyDataSetChanged();
        // A refresh always returns to the day view, whichever period was selected before.
        selectDate(0);
    }

    private void refreshNutrition() {
        mNutritionList.clear();
        // Refilled in place because the adapter holds this same list object.
        mNutritionList.addAll(SpBleNutritionScale.getNutritionList());
        mNutritionAdapter.notifyDataSetChanged();
    }

    /**
     * 显示项设置
     */
    private void displaySetting() {
        // The result is handled in onActivityResult, which compares the list saved in preferences
        // against mNutritionList.
        startActivityForResult(new Intent(mContext, DisplaySettingActivity.class), REQUEST_DISPLAY_SETTING);
    }

    /**
     * 选择日期
     *
     * @param dateType 0：日，1：周，2：月
     */
    private void selectDate(int dateType) {
        int grayColor = ContextCompat.getColor(mContext, R.color.blens_gray_font);
        int greenColor = ContextCompat.getColor(mContext, R.color.blens_green);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.blens_drawable_date_underline);
        Drawable hideDrawable = ContextCompat.getDrawable(mContext, R.drawable.blens_drawable_date_underline_trans);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The transparent underline takes the visible one's size, so every tab reserves the same
        // space below its text.
        hideDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_day.setTextColor(grayColor);
        tv_week.setTextColor(grayColor);
        tv_month.setTextColor(grayColor);
        tv_day.setCompoundDrawables(null, null, null, hideDrawable);
        tv_week.setCompoundDrawables(null, null, null, hideDrawable);
        tv_month.setCompoundDrawables(null, null, null, hideDrawable);
        // Any dateType other than 1 or 2 is shown as the day tab, matching the default branch in
        // refreshData.
        switch (dateType) {
            case 1:
                tv_week.setTextColor(greenColor);
                tv_week.setCompoundDrawables(null, null, null, drawable);
                break;
            case 2:
                tv_month.setTextColor(greenColor);
                tv_month.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                tv_day.setTextColor(greenColor);
                tv_day.setCompoundDrawables(null, null, null, drawable);
                break;
        }
        mCurDateType = dateType;
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Captured before the thread starts. Tapping week then month quickly starts runs 1 and 2;
        // if run 1 finishes last, its seq 1 no longer equals mRefreshSeq 2 and its result is
        // dropped.
        final int seq = ++mRefreshSeq;
        //在子线程中查询数据
        new Thread(() -> {
            List<BlensRecordLineBean> mRecordList = new ArrayList<>();
            //按日显示的日期
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
            //按周显示的日期
            SimpleDateFormat mSimpleWeekFormat = new SimpleDateFormat("MM/dd", Locale.US);
            //按月显示的日期
            SimpleDateFormat mMonthFormat = new SimpleDateFormat("MM", Locale.US);
            // All records are read, and the first and last elements bound the chart, so the loops
            // cover the full range only when the list is in ascending upload-time order.
            List<BlensRecord> mList = DBHelper.getInstance().getBlensHelper().getAllRecordAsc(SpBleNutritionScale.getDeviceId(), SpBleNutritionScale.getSubUserId());
            if (mList.size() > 0) {
                // Bounds are snapped to local midnight so they match the per-record keys built
                // with the same DateUtil calls below.
                long first = DateUtil.getZeroStamp(mList.get(0).getUploadTime());
                long end = DateUtil.getZeroStamp(mList.get(mList.size() - 1).getUploadTime());
                switch (mCurDateType) {
                    case 1:
                        // One point is made per week from the first record's week to the last
                        // record's, stepping 7.5 days and back to that week's start, so a
                        // daylight-saving change cannot move it off midnight. Weeks with no
                        // records stay at "0" so the axis has no gaps.
                        for (long i = DateUtil.getZeroWeekStamp(first); i <= DateUtil.getZeroWeekStamp(end); i = DateUtil.getZeroWeekStamp(i + 648000000L)) {
                            BlensRecordLineBean mBean = new BlensRecordLineBean(-1L, mSimpleWeekFormat.format(i), "0", i);
                            for (BlensRecord record : mList) {
                                if (i == DateUtil.getZeroWeekStamp(record.getUploadTime())) {
                                    // The running total is kept as a string and rounded once all
                                    // records are added, so 2.4 + 2.4 gives 5.
                                    mBean.setNumStr(String.valueOf(Float.parseFloat(mBean.getNumStr()) + getNutrition(record, mCurNutrition)));
                                }
                            }
                            mRecordList.add(mBean);
                        }
                        break;
                    case 2:
                        // The step is month i's length in days plus half a day, then back to that
                        // month's start, so a daylight-saving change cannot move it off midnight.
                        // The long literal keeps the product in long range.
                        for (long i = DateUtil.getZeroMonthStamp(first); i <= DateUtil.getZeroMonthStamp(end); i = DateUtil.getZeroMonthStamp(i + DateUtil.getMonthDay(i) * 86400000L + 43200000L)) {
                            BlensRecordLineBean mBean = new BlensRecordLineBean(-1L, mMonthFormat.format(i), "0", i);
                            for (BlensRecord record : mList) {
                                if (i == DateUtil.getZeroMonthStamp(record.getUploadTime())) {
                                    mBean.setNumStr(String.valueOf(Float.parseFloat(mBean.getNumStr()) + getNutrition(record, mCurNutrition)));
                                }
                            }
                            mRecordList.add(mBean);
                        }
                        break;
                    default:
                        // Days step by 36 hours (129600000 ms) and snap back to midnight. From one
                        // midnight this lands on noon of the next day, or 11:00 or 13:00 across a
                        // daylight-saving change, and snaps to the next day's midnight. Days
                        // without records stay at "0".
                        for (long i = first; i <= end; i = DateUtil.getZeroStamp(i + 129600000L)) {
                            BlensRecordLineBean mBean = new BlensRecordLineBean(-1L, mSimpleDateFormat.format(i), "0", i);
                            for (BlensRecord record : mList) {
                                if (i == DateUtil.getZeroStamp(record.getUploadTime())) {
                                    mBean.setNumStr(String.valueOf(Float.parseFloat(mBean.getNumStr()) + getNutrition(record, mCurNutrition)));
                                }
                            }
                            mRecordList.add(mBean);
                        }
                        break;
                }
            }
            // Each point is rounded half up to a whole number for display, e.g. 2.5 becomes "3"
            // and 0.4 becomes "0".
            for (BlensRecordLineBean bean : mRecordList) {
                bean.setNumStr(String.valueOf(Math.round(Float.parseFloat(bean.getNumStr()))));
            }
            // getActivity returns null once the fragment is detached while the query runs, and the
            // result is then discarded.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Both branches post to the UI thread, since views may only be touched there, and both
            // re-check seq at that point.
            if (mRecordList.size() > 0) {
                activity.runOnUiThread(() -> {
                    if (seq != mRefreshSeq) {
                        return;
                    }
                    record_view.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.INVISIBLE);
                    cons_bottom.setVisibility(View.VISIBLE);
                    record_view.setList(mRecordList);
                    record_view.refresh();
                });
            } else {
                activity.runOnUiThread(() -> {
                    if (seq != mRefreshSeq) {
                        return;
                    }
                    // With no records the chart is hidden and the no-data text shown; GONE makes
                    // the bottom area take no space at all.
                    record_view.setVisibility(View.INVISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    cons_bottom.setVisibility(View.GONE);
                });
            }
        }).start();
    }

    /**
     * Codes 1 to 23 each pick one per-100 g field, and any other code, including -1, uses
     * calories. The value is then scaled by weight / 100, e.g. 150 g at 20 per 100 g gives 1.5 *
     * 20 = 30.
     */
    private float getNutrition(BlensRecord bean, int nutrition) {
        float value;
        float weight = bean.getWeight() / 100f;
        switch (nutrition) {
            case 1:
                value = bean.getPro();
                break;
            case 2:
                value = bean.getFat();
                break;
            case 3:
                value = bean.getChole();
                break;
            case 4:
                value = bean.getCarbo();
                break;
            case 5:
                value = bean.getDietary();
                break;
            //---矿物质
            case 6:
                value = bean.getK();
                break;
            case 7:
                value = bean.getNa();
                break;
            case 8:
                value = bean.getCa();
                break;
            case 9:
                value = bean.getMg();
                break;
            case 10:
                value = bean.getFe();
                break;
            case 11:
                value = bean.getMn();
                break;
            case 12:
                value = bean.getZn();
                break;
            case 13:
                value = bean.getCu();
                break;
            case 14:
                value = bean.getP();
                break;
            case 15:
                value = bean.getSe();
                break;
            //---维生素
            case 16:
                value = bean.getVa();
                break;
            case 17:
                value = bean.getCarotene();
                break;
            case 18:
                value = bean.getRetinol();
                break;
            case 19:
                value = bean.getVb1();
                break;
            case 20:
                value = bean.getVb2();
                break;
            case 21:
                value = bean.getVc();
                break;
            case 22:
                value = bean.getVe();
                break;
            case 23:
                value = bean.getNiacin();
                break;
            default:
                value = bean.getCal();
                break;
        }
        //100g是基准，进行折算，再乘以折算即可得到
        return weight * value;
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reruns refreshData, so the current period and nutrient stay selected when
            // records change.
            switch (intent.getAction()) {
                case "REFRESH_PLATE":
                    refreshData();
                    break;
            }
        }
    }
}
