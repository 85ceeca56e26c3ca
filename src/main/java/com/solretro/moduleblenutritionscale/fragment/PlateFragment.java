/*
 * Shows one day's food records as a list grouped into four time-type sections, with a calorie
 * chart and recommended, eaten and remaining totals. init wires the views, registers a receiver
 * for the "REFRESH_PLATE" action and loads today. Changing mStamp through the calendar dialog or
 * the arrows, or any broadcast of that action, runs refreshData. refreshData reloads records from
 * the database, rebuilds the adapter rows, recalculates totals via calcRni and updates the date
 * label via refreshStamp. A delete writes to the database and then broadcasts "REFRESH_PLATE", so
 * every registered receiver reloads from the same source.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.MainActivity;
import com.solretro.moduleblenutritionscale.activity.ShareAllActivity;
import com.solretro.moduleblenutritionscale.activity.ShareMealActivity;
import com.solretro.moduleblenutritionscale.adapter.PlateAdapter;
import com.solretro.moduleblenutritionscale.bean.PlateBean;
import com.solretro.moduleblenutritionscale.util.DateUtil;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.moduleblenutritionscale.util.RniUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.view.PlateView;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlateFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_detail, iv_left, iv_right;
    private TextView tv_date, tv_recommend, tv_recommend_unit, tv_remaining, tv_remaining_unit, tv_cur, tv_cur_unit;
    private PlateView plate_view;
    private RecyclerView rv_plate;
    private PlateAdapter mAdapter;
    private MyReceiver mReceiver;
    private long mStamp;//当前选择日期的零点时间戳，毫秒
    /**
     * Raw records of the selected day, sorted by time type then upload time; calcRni sums calories
     * over this list.
     */
    private List<BlensRecord> mRecordList;
    /**
     * Handed to PlateAdapter by reference; refreshData clears and refills it in place, so
     * assigning a new list here would leave the adapter showing old rows.
     */
    private List<PlateBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_plate;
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
        iv_detail = view.findViewById(R.id.iv_detail);
        tv_date = view.findViewById(R.id.tv_date);
        iv_left = view.findViewById(R.id.iv_left);
        iv_right = view.findViewById(R.id.iv_right);
        plate_view = view.findViewById(R.id.plate_view);
        tv_recommend = view.findViewById(R.id.tv_recommend);
        tv_recommend_unit = view.findViewById(R.id.tv_recommend_unit);
        tv_remaining = view.findViewById(R.id.tv_remaining);
        tv_remaining_unit = view.findViewById(R.id.tv_remaining_unit);
        tv_cur = view.findViewById(R.id.tv_cur);
        tv_cur_unit = view.findViewById(R.id.tv_cur_unit);
        rv_plate = view.findViewById(R.id.rv_plate);
        //设置顶部边距
        ScreenUtil.setViewTopMargin(iv_detail);
        iv_detail.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        //设置字体
        Typeface mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        tv_cur.setTypeface(mTypeFace);
        tv_recommend.setTypeface(mTypeFace);
        tv_remaining.setTypeface(mTypeFace);
        //注册广播
        mReceiver = new MyReceiver();
        // Unregistered in onDestroy; the same action is broadcast after a delete below, which
        // makes refreshData run.
        mContext.registerReceiver(mReceiver, new IntentFilter("REFRESH_PLATE"));

        tv_recommend_unit.setText(getString(R.string.blens_recommend) + "(" + getString(R.string.blens_unit_kcal) + ")");
        tv_remaining_unit.setText(getString(R.string.blens_remaining) + "(" + getString(R.string.blens_unit_kcal) + ")");
        tv_cur_unit.setText(getString(R.string.blens_current) + "(" + getString(R.string.blens_unit_kcal) + ")");

        // Starts on local midnight of today; refreshStamp compares against the same kind of value
        // to decide whether today is shown.
        mStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        mRecordList = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new PlateAdapter(mContext, mList);
        rv_plate.setLayoutManager(new LinearLayoutManager(mContext));
        rv_plate.setAdapter(mAdapter);
        // onSelect opens the share screen for one section. onDelete removes a record. onAddFood
        // only broadcasts "ADD_FOOD" with the time type and leaves the handling to whatever
        // receiver listens for that action.
        mAdapter.setOnSelectListener(new PlateAdapter.OnSelectListener() {
            @Override
            public void onSelect(int timeType) {
                Intent mIntent = new Intent(mContext, ShareMealActivity.class);
                mIntent.putExtra("timeType", timeType);
                mIntent.putExtra("stamp", mStamp);
                startActivity(mIntent);
            }

            @Override
            public void onDelete(long recordId) {
                // The row list is not edited directly; the broadcast makes refreshData reload from
                // the database, keeping rows, totals and the detail icon consistent.
                DBHelper.getInstance().getBlensHelper().deleteRecord(recordId);
                mContext.sendBroadcast(new Intent("REFRESH_PLATE"));
            }

            @Override
            public void onAddFood(int timeType) {
                Intent mIntent = new Intent("ADD_FOOD");
                mIntent.putExtra("timeType", timeType);
                mContext.sendBroadcast(mIntent);
            }
        });
        refreshData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_detail) {
            showDetail();
        } else if (id == R.id.tv_date) {
            selectDate();
        } else if (id == R.id.iv_left) {
            selectDateLeft();
        } else if (id == R.id.iv_right) {
            selectDateRight();
        }
    }

    private void refreshData() {
        mRecordList.clear();
        // Reloads for the current device, sub-user and day on every call, so records added or
        // removed elsewhere show up here.
        mRecordList.addAll(DBHelper.getInstance().getBlensHelper().getRecordByDay(SpBleNutritionScale.getDeviceId(), SpBleNutritionScale.getSubUserId(), mStamp));
        mList.clear();
        //先排序
        Collections.sort(mRecordList, (o1, o2) -> {
            int tag = Integer.compare(o1.getTimeType(), o2.getTimeType());
            //类型相同，时间戳比较，时间戳小的排前面
            if (tag == 0) {
                tag = Long.compare(o1.getUploadTime(), o2.getUploadTime());
            }
            return tag;
        });
        List<PlateBean> temList = new ArrayList<>();
        // Time types 1 to 4 each become one section: a header (type 0), item rows (type 2) and a
        // footer (type 3), or one empty row (type 1) when that type has no record. Records with
        // any other time type get no row, though calcRni still counts them.
        for (int i = 1; i <= 4; i++) {
            // temList is reused per section; addAll below copies its elements into mList, so
            // clearing it here keeps earlier sections.
            temList.clear();
            float kcal = 0;
            for (BlensRecord record : mRecordList) {
                if (record.getTimeType() == i) {
                    if (temList.size() == 0) {
                        temList.add(new PlateBean(0, i));//头布局
                    }
                    //提交的是100g的，所以要除以100，然后成实际的
                    float cal = record.getWeight() / 100f * record.getCal();
                    temList.add(new PlateBean(2, cal, record.getWeight(), record.getName(), record.getId()));
                    kcal += cal;
                }
            }
            if (temList.size() == 0) {
                temList.add(new PlateBean(1, i));//空布局
            } else {
                // The header is added before any item, so its total can only be set once the
                // section's calories are summed.
                temList.get(0).setKcal(kcal);
                temList.add(new PlateBean(3, i));//底部布局
            }
            mList.addAll(temList);
        }
        mAdapter.notifyDataSetChanged();

        // With no records the detail icon is hidden; showDetail also re-checks the database before
        // opening.
        if (mRecordList.size() == 0) {
            iv_detail.setVisibility(View.INVISIBLE);
        } else {
            iv_detail.setVisibility(View.VISIBLE);
        }

        calcRni();
        refreshStamp();
    }

    /**
     * 计算Rni，并刷新饼状图和文本
     */
    private void calcRni() {
        //计算出推荐摄入的rni
        float recommend = RniUtil.getRni(0);
        //计算今天，或当前日期已经吃掉的热量
        float cur = 0;
        // Uses the same weight / 100 * cal formula as refreshData, over every record of the day.
        for (BlensRecord record : mRecordList) {
            cur += record.getWeight() / 100f * record.getCal();
        }
        //剩余多少，建议吃的减去当前吃掉的
        float remaining = recommend - cur;
        // Eating past the recommendation clamps remaining at 0: recommend 2000 and cur 2300 gives
        // 0, not -300, while the chart still gets the unclamped cur.
        if (remaining < 0) {
            remaining = 0;
        }
        plate_view.setValue(cur, recommend);
        // Rounded half up for display only, e.g. 1234.5 shows 1235.
        tv_recommend.setText(String.valueOf(Math.round(recommend)));
        tv_remaining.setText(String.valueOf(Math.round(remaining)));
        tv_cur.setText(String.valueOf(Math.round(cur)));
    }

    /**
     * 刷新显示的时间
     */
    private void refreshStamp() {
        //选择的是否是今天
        boolean today = mStamp == DateUtil.getZeroStamp(System.currentTimeMillis());
        // On today the right arrow shows its "off" image, matching selectDateRight, which refuses
        // to move past today.
        if (today) {
            tv_date.setText(getString(R.string.blens_today));
            iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ailink_nutrition_scale_data_right_off));
        } else {
            // Formats in the device's default time zone, so a local-midnight stamp shows its own
            // calendar day.
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            tv_date.setText(mFormat.format(mStamp));
            iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ailink_nutrition_scale_data_right_on));
        }
        ((MainActivity) getActivity()).setDateStamp(mStamp);
    }

    /**
     * 打开详情界面
     */
    private void showDetail() {
        // Queries the database again rather than reading mRecordList, so an empty day never opens
        // the detail screen.
        if (DBHelper.getInstance().getBlensHelper().getRecordByDay(SpBleNutritionScale.getDeviceId(), SpBleNutritionScale.getSubUserId(), mStamp).size() == 0) {
            return;
        }
        Intent mIntent = new Intent(mContext, ShareAllActivity.class);
        mIntent.putExtra("stamp", mStamp);
        startActivity(mIntent);
    }

    /**
     * 选择日期
     */
    private void selectDate() {
        // The stamp chosen in the dialog replaces mStamp as given, and refreshData reloads that
        // day.
        DialogUtil.showCalendarDialog(getActivity(), mStamp, new DialogUtil.DialogListener() {
            @Override
            public void onLong(long stamp) {
                mStamp = stamp;
                refreshData();
            }
        });
    }

    /**
     * 左点击，选前一天
     */
    private void selectDateLeft() {
        // This steps back one calendar day in the local zone, keeping the stamp on midnight.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mStamp);
        mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        mStamp = mCalendar.getTimeInMillis();
        refreshData();
    }

    /**
     * 右点击，选后一天
     */
    private void selectDateRight() {
        // If mStamp is already at or past today's midnight, the date stays unchanged and no reload
        // happens.
        if (mStamp >= DateUtil.getZeroStamp(System.currentTimeMillis())) {
            return;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mStamp);
        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        mStamp = mCalendar.getTimeInMillis();
        refreshData();
    }


    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "REFRESH_PLATE" broadcast, including the one sent by onDelete, reloads the day
            // currently selected rather than jumping back to today.
            switch (intent.getAction()) {
                case "REFRESH_PLATE":
                    refreshData();
                    break;
            }
        }
    }


}
