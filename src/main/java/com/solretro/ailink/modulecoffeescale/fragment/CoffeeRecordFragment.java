/*
 * Shows the brewing history for the current device: a collapsible calendar marks the days that
 * have records, and a list below it shows the records of the selected day, read from the database.
 * onViewCreated wires up the list and adapter, then calls refreshList. refreshList opens the day
 * of the newest record, installs the calendar listeners, marks the record days and collapses the
 * calendar the first time. Picking a date reloads the list through refreshData, and scrolling to a
 * month updates the header and the monthly count. A local broadcast re-runs refreshList after a
 * record is added, and the arrow animates the calendar between its collapsed and expanded heights.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeDoneActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeePotActivity;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeRecordAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeRecordBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulecoffeescale.view.CalendarView;
import com.normevik.modulebase.widget.DeleteRecyclerView;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 冲煮历史记录
 */
public class CoffeeRecordFragment extends BaseFragment implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private TextView tv_count_text;
    private TextView tv_count_value;
    private TextView tv_date;
    private ConstraintLayout cons_calendar;
    private CalendarView calendar_view;
    private ConstraintLayout cons_arrow;
    private ImageView iv_arrow;
    private ConstraintLayout cons_no_data;

    private DeleteRecyclerView rv_record;
    private CoffeeRecordAdapter mAdapter;
    private List<CoffeeRecordBean> mList;
    /**
     * Request code for opening a record's detail screen; onActivityResult acts only on results
     * that carry this code.
     */
    private static final int REQUEST_TO_DONE = 100;
    /**
     * True while the calendar is collapsed and the arrow is unrotated; changeArrow expands the
     * calendar when this is true, and the first-run collapse in refreshList sets it back to true.
     */
    private boolean mIsArrowDown = true;
    /**
     * Pot id of the record most recently opened, kept here so that onActivityResult can restore
     * it. The result Intent is not read, so this field is the only source of the id. It stays -1
     * until a record is opened.
     */
    private int mLastPotId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_record;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_top = view.findViewById(R.id.cons_top);
        iv_back = view.findViewById(R.id.iv_back);
        tv_count_text = view.findViewById(R.id.tv_count_text);
        tv_count_value = view.findViewById(R.id.tv_count_value);
        tv_date = view.findViewById(R.id.tv_date);
        cons_calendar = view.findViewById(R.id.cons_calendar);
        calendar_view = view.findViewById(R.id.calendar_view);
        cons_arrow = view.findViewById(R.id.cons_arrow);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        rv_record = view.findViewById(R.id.rv_record);
        ScreenUtil.setViewTopMargin(cons_top);
        cons_arrow.setOnClickListener(this);
        // The adapter holds this same list instance, and refreshData clears and refills it in
        // place, so the field must not be reassigned after this point.
        mList = new ArrayList<>();
        mAdapter = new CoffeeRecordAdapter(mContext, mList);
        rv_record.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_record.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new CoffeeRecordAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                mLastPotId = mList.get(position).getPotBean().getPotId();
                Intent intent = new Intent(mContext, CoffeeDoneActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivityForResult(intent, REQUEST_TO_DONE);
            }

            @Override
            public void onDelete(int position) {
                long id = mList.get(position).getId();
                DBHelper.getInstance().getCoffeeHelper().delete(id);
                // Reloads the date currently selected in the calendar so that the deleted row
                // disappears. The marked dates are then rebuilt from all of the device's records,
                // so a day that has lost its last record is no longer marked.
                refreshData(calendar_view.getCurSelectStamp());
                List<Long> dates = new ArrayList<>();
                for (CoffeeData data : DBHelper.getInstance().getCoffeeHelper().getAll(SPCoffee.getDeviceId())) {
                    dates.add(getZeroStamp(data.getCreateTime()));
                }
                calendar_view.setDateList(dates);
                calendar_view.refresh();
                rv_record.closeMenu();
            }
        });
        // Runs before the receiver is registered, so the first load does not depend on any
        // broadcast; the receiver is removed in onDestroy.
        refreshList();
        //广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_ADD_RECORD");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.cons_arrow) {
            changeArrow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从详情点击重新冲煮
        if (requestCode == REQUEST_TO_DONE && resultCode == Activity.RESULT_OK) {
            // Makes the pot from the reopened record current and adds it to the history before the
            // pot screen starts. This only happens when the detail screen returns RESULT_OK.
            SPCoffee.setCurPotId(mLastPotId);
            SPCoffee.addHistoryPot(mLastPotId);
            startActivity(new Intent(mContext, CoffeePotActivity.class));
        }
    }

    /**
     * Ensures that only the first refreshList call collapses the calendar, so a later refresh
     * triggered by the add-record broadcast does not collapse a calendar the user has expanded.
     */
    private boolean mIsFirst = true;

    private void refreshList() {
        // Opens on the day of the newest record so that the first view has data, and falls back to
        // the current time when there are no records.
        CoffeeData lastData = DBHelper.getInstance().getCoffeeHelper().getLastData();
        if (lastData != null) {
            refreshData(lastData.getCreateTime());
        } else {
            refreshData(System.currentTimeMillis());
        }
        // Both listeners are set again on every refreshList call, and each call replaces the
        // previous ones.
        calendar_view.setOnScrollListener((year, month) -> {
            tv_date.setText(year + "-" + month);
            refreshMonthTopic(year, month);
        });
        calendar_view.setOnSelectDateListener(stamp -> refreshData(stamp));
        List<Long> list = new ArrayList<>();
        List<CoffeeData> all = DBHelper.getInstance().getCoffeeHelper().getAll(SPCoffee.getDeviceId());
        for (CoffeeData data : all) {
            list.add(getZeroStamp(data.getCreateTime()));
        }
        // The date list is only passed to the calendar when at least one record exists.
        if (list.size() > 0) {
            calendar_view.setDateList(list);
        }
        if (lastData != null) {
            calendar_view.setCurSelectStamp(lastData.getCreateTime());
        } else {
            calendar_view.setCurSelectStamp(System.currentTimeMillis());
        }
        calendar_view.refresh();
        if (mIsFirst) {
            mIsFirst = false;
            // Posted so that it runs after layout, when calendar_view.getHeight() used by
            // changeCalendarViewLine is measured; a value of 0 means the collapsed state.
            calendar_view.post(new Runnable() {
                @Override
                public void run() {
                    changeCalendarHeight(0);
                    changeCalendarViewLine(0);
                    iv_arrow.setRotation(0);
                    mIsArrowDown = true;
                }
            });
        }
    }

    /**
     * Rebuilds the list from the records that getListByDay returns for this stamp, then switches
     * between the list and the empty-state view.
     */
    private void refreshData(long stamp) {
        mList.clear();
        List<CoffeeData> coffeeDataList = DBHelper.getInstance().getCoffeeHelper().getListByDay(SPCoffee.getDeviceId(), stamp);
        for (CoffeeData data : coffeeDataList) {
            int potId = data.getPotId();
            // Brew ratio of water to coffee, rounded to the nearest whole number: 240 and 15 give
            // 16, and 250 and 15 give 16.67, which rounds to 17. The division is float, so a
            // coffee weight of 0 yields Infinity or NaN, and Math.round turns those into
            // Integer.MAX_VALUE or 0.
            int ratioInt = Math.round(data.getWaterWeight() / data.getCoffeeWeight());


            // A display string made of the formatted number followed by the unit text for the
            // record's weight unit.
            String coffee = CoffeeUtil.getPreFloat(data.getCoffeeWeight()) + CoffeeUtil.getWeightUnitStr(data.getWeightUnit());
            String water = CoffeeUtil.getPreFloat(data.getWaterWeight()) + CoffeeUtil.getWeightUnitStr(data.getWeightUnit());
            CoffeeRecordBean coffeeRecordBean = new CoffeeRecordBean(
                    data.getId(),
                    CoffeeUtil.getCoffeePotBeanById(potId),
                    ratioInt,
                    coffee,
                    water,
                    data.getCreateTime(),
                    data.getBrewTime()
                    , data.getCoffeeWeight(), data.getWaterWeight(), data.getWeightUnit()
            );
            mList.add(coffeeRecordBean);
        }
        mAdapter.notifyDataSetChanged();
        if (mList.size() > 0) {
            rv_record.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            rv_record.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the header as the summary text followed by the month in full-width brackets, with
     * only the bracketed month drawn in light grey. The month count for this year and month comes
     * from the database.
     */
    private void refreshMonthTopic(int year, int month) {
        String summary = getResources().getString(R.string.coffee_brew_record_summary);
        String strMonth = "（" + CoffeeUtil.getMonthStr(month) + "）";
        String topic = summary + strMonth;
        // lastIndexOf is used so that the grey span covers the appended suffix, even if the
        // summary text happens to contain the same characters.
        int lastIndexOf = topic.lastIndexOf(strMonth);
        int length = lastIndexOf + strMonth.length();
        SpannableString spannableString = new SpannableString(topic);
        int color = getResources().getColor(R.color.coffeeLightGrayTextColor);
        spannableString.setSpan(new ForegroundColorSpan(color), lastIndexOf, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_count_text.setText(spannableString);
        // Concatenating with "" turns the count into text; passing an int directly to setText
        // would treat it as a string resource id.
        tv_count_value.setText("" + DBHelper.getInstance().getCoffeeHelper().getMonthCount(SPCoffee.getDeviceId(), year, month));
    }

    /**
     * Runs two 200 ms animations side by side. When collapsed, the height and row fraction go from
     * 0 to 1 and the arrow turns from 0 to 180 degrees; when expanded, both run in reverse. The
     * flag flips as soon as the animations start, not when they finish, so a second tap during the
     * animation begins from the opposite end.
     */
    private void changeArrow() {
        ValueAnimator valueAnimator;
        if (mIsArrowDown) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            valueAnimator = ValueAnimator.ofFloat(1, 0);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                changeCalendarHeight(value);
                changeCalendarViewLine(value);
            }
        });
        valueAnimator.start();
        ObjectAnimator objectAnimator;
        if (mIsArrowDown) {
            objectAnimator = ObjectAnimator.ofFloat(iv_arrow, "rotation", 0f, 180f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(iv_arrow, "rotation", 180f, 0f);
        }
        objectAnimator.setDuration(200);
        objectAnimator.start();
        mIsArrowDown = !mIsArrowDown;

    }

    /**
     * Interpolates the calendar container's height linearly: a value of 0 gives 105 dp, 1 gives
     * 270 dp, and 0.5 gives 187.5 dp.
     */
    private void changeCalendarHeight(float value) {
        float maxHeight = dp2px(270);
        float minHeight = dp2px(105);
        float viewHeight = maxHeight - minHeight;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cons_calendar.getLayoutParams();
        layoutParams.height = (int) (minHeight + viewHeight * value);
        cons_calendar.setLayoutParams(layoutParams);
    }

    private void changeCalendarViewLine(float value) {
        int height = calendar_view.getHeight();
        int curLine = calendar_view.getCurLine();
        // Treats the calendar as six equal rows and shifts it up by the rows above the current
        // one, so that the current row sits at the top when collapsed. For example, with a height
        // of 600 and curLine 3 the distance is -200, giving translation -200 at value 0 and 0 at
        // value 1.
        float distance = -height / 6.0f * (curLine - 1);
        calendar_view.setTranslationY(distance * (1 - value));
    }


    /**
     * Returns local midnight of the stamp's day so that records from the same day map to one
     * calendar mark; a time of 14:30:15.250 becomes 00:00:00.000 of that day.
     */
    private long getZeroStamp(long stamp) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(stamp);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        // set(year, month, day, h, m, s) keeps the current milliseconds from getInstance, so they
        // are cleared separately to keep the results for one day equal.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }


    /**
     * Reloads the list, the marks and the selection when a record-added broadcast arrives; intents
     * with any other action, or with a null action, are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_ACTION_ADD_RECORD":
                        refreshList();
                        break;
                }
            }
        }
    };


}
