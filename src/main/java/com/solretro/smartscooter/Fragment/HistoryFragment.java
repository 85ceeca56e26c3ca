/*
 * Shows a device's ride history as a per-day bar chart plus a list of the chosen day's records.
 * initData reads the stored device id and calls getData. getData loads each recorded day from the
 * database, keeps that day's records in hashMap, sums their distances into one ScrollBean per day
 * and hands the beans to the chart. The chart reports a chosen bar back through selected, which
 * fills the RecyclerView from hashMap, and tapping a list row opens the detail screen through
 * onItem. getData can run again to rebuild everything, because it clears the shared map and list
 * first.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterDetailDataActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.View.AboutScrollHistogram;
import com.solretro.smartscooter.View.ScrollBean;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 历史记录
 */
public class HistoryFragment extends BaseFragment implements AboutScrollHistogram.onScrollListener, HistoryAdapter.OnItemClick {
    private LinearLayout ll_data;
    private TextView tv_noData;
    private AboutScrollHistogram slh;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private Intent intent;

    /**
     * One entry per recorded day; selected indexes into this list, so it must stay in step with
     * the chart built from it.
     */
    private List<ElectricScooterData> allDay;
    /**
     * Display unit, read from SPScooter on each getData call and passed on to the adapter.
     */
    private int unit = 0;
    private long deviceId;
    private List<ScrollBean> scrollBeanList;
    /**
     * Largest daily distance total from the last getData pass, used to scale the chart.
     */
    private float max;
    /**
     * Maps a day key from getTimeAllDate to that day's records; getData fills it and selected
     * reads it.
     */
    private HashMap<String, List<ElectricScooterData>> hashMap;

    public HistoryFragment() {
        LayoutId = R.layout.fragment_scooter_history;
    }

    @Override
    protected void findView(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        ll_data = view.findViewById(R.id.ll_data);
        slh = view.findViewById(R.id.slh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected void initData() {
        deviceId = SPScooter.getInstance().getDeviceId();
        getData();
    }

    public void getData() {
        // Skips the reload when the widgets are not set up yet or the fragment has no context,
        // since the views used below would be null.
        if (getContext() == null || slh == null) {
            return;
        }
        unit = SPScooter.getInstance().getUnitMode();
        //获取天数
        allDay = DBHelper.getInstance().getDbElectricScooterHelper().getElectricScooterDataByDay(deviceId);
        // With no days, the no-data text replaces the chart and list; visibility is flipped only
        // when the views are in the other state, so repeated calls leave them alone.
        if (allDay == null || allDay.size() <= 0) {
            if (tv_noData.getVisibility() == View.GONE) {
                tv_noData.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
            }
            return;
        } else {
            if (tv_noData.getVisibility() == View.VISIBLE) {
                tv_noData.setVisibility(View.GONE);
                ll_data.setVisibility(View.VISIBLE);
            }
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        } else {
            hashMap.clear();
        }

        if (scrollBeanList == null) {
            scrollBeanList = new ArrayList<>();
        } else {
            scrollBeanList.clear();
        }
        // Reset so that a reload with smaller totals does not keep the old scale.
        max = 0;
        //循环每一天数据
        for (int i = 0; i < allDay.size(); i++) {
            String timeAllDate = allDay.get(i).getTimeAllDate();
            List<ElectricScooterData> electricScooterData = DBHelper.getInstance().getDbElectricScooterHelper().getElectricScooterData(deviceId, timeAllDate);
            // A day whose record query comes back null or empty gets no bar, but its position i in
            // allDay is still used as the index of later beans.
            if (electricScooterData != null && !electricScooterData.isEmpty()) {
                hashMap.put(timeAllDate, electricScooterData);
                float distances = 0;
                for (ElectricScooterData electricScooterData1 : electricScooterData) {
                    // Each record's distance goes through UnitChange with UNITMETRIC and the
                    // record's own distance unit, so records stored in different units add up on
                    // one scale.
                    distances += ScooterUtils.UnitChange(ScooterUtils.UNITMETRIC, electricScooterData1.getDistanceUnit(), electricScooterData1.getDistance());
                }
                if (distances >= max) {
                    max = distances;
                }
                // The bean keeps position i in allDay, the first record's creation time, the
                // summed distance and the day key; the label converts the sum with the display
                // unit and formats it to one decimal with Locale.US, so the decimal separator is
                // always a dot.
                ScrollBean scrollBean = new ScrollBean(i, electricScooterData.get(0).getCreateTime(), distances, timeAllDate, String.format(Locale.US, "%.1f", ScooterUtils.UnitChange(unit, ScooterUtils.UNITMETRIC, Float.valueOf(distances))));
                scrollBeanList.add(scrollBean);
            }
        }
        // Upper bound is ten times the largest daily total plus ten, lower bound zero: a max of
        // 3.2 gives 42.
        slh.setValueRange((max * 10) + 10, 0);
        slh.setOnScrollListener(this);
        slh.setList(scrollBeanList);
    }

    @Override
    public void selected(int index) {
        // index is a position in allDay; values past its end are ignored.
        if (index < allDay.size()) {
            List<ElectricScooterData> electricScooterData = hashMap.get(allDay.get(index).getTimeAllDate());
            // The adapter is built once; later selections only swap its list and unit.
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter(getContext(), electricScooterData, unit, this);
                recyclerView.setAdapter(historyAdapter);
            } else {
                historyAdapter.setList(electricScooterData, unit);
            }
        }
    }

    @Override
    protected void OnclickEvent(int viewId) {

    }

    @Override
    public void onItem(long id) {
        intent = new Intent(getContext(), ScooterDetailDataActivity.class);
        // The record id is passed under the "id" key.
        intent.putExtra("id",id);
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
