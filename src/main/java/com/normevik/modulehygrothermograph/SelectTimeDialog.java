/*
 * Shows an hour and minute picker built from two wheels, hours 00 to 23 and minutes 00 to 59, and
 * reports the choice as a total in seconds. The constructor stores a starting value in seconds.
 * onCreateView builds the wheels and their adapters, then onActivityCreated runs setTime, which
 * splits that value and moves both wheels to it. Scroll listeners record the index and label each
 * wheel settles on, and OK passes them to the listener before dismissing.
 */
package com.normevik.modulehygrothermograph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevik.modulebase.dialog.BaseDialog;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class SelectTimeDialog extends BaseDialog {

    private WheelView wv_one;
    private WheelView wv_two;
    private WheelTextAdapter oneAdapter;
    private WheelTextAdapter twoAdapter;
    /**
     * Start indexes handed to the adapters and wheels; still 0 when onCreateView runs, because
     * setTime assigns them only afterwards.
     */
    private int currentHour;
    private int currentMinute;
    private TextView tv_cancel;
    private TextView tv_ok;

    private OnDialogListener onDialogListener;
    /**
     * selectHour, selectMinute, hourStr and secondMinute hold the latest settled choice and are
     * what OK sends.
     */
    private int selectMinute;
    /**
     * Starting time in seconds, kept so onActivityCreated can apply it once the wheels exist.
     */
    private int secondValue;
    private int selectHour;
    private String hourStr;
    private String secondMinute;

    /**
     * Used by the system when the dialog is restored; the listener is then null and OK only dismisses.
     */
    public SelectTimeDialog() {
    }

    public SelectTimeDialog(int second, OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        secondValue = second;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialong_humiture_time, container, false);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        wv_one = view.findViewById(R.id.wv_one);
        wv_two = view.findViewById(R.id.wv_two);
        // With cancel hidden, this view offers only OK to close the dialog, and this code never
        // calls the listener's cancel().
        tv_cancel.setVisibility(View.GONE);
        // The label list's positions match the wheel indexes, so index n is the label for hour n.
        oneAdapter = new WheelTextAdapter(requireContext(),
                getCurrentHour(), currentHour, R.color.humiture_graph_temp, R.color.blackTextColor);
        twoAdapter = new WheelTextAdapter(requireContext(),
                getCurrentMinute(), currentMinute, R.color.humiture_graph_temp, R.color.blackTextColor);
        oneAdapter.setTextSize(R.dimen.humiture_max_size, R.dimen.humiture_min_size);
        twoAdapter.setTextSize(R.dimen.humiture_max_size, R.dimen.humiture_min_size);
        wv_one.setCurrentItem(currentHour);
        wv_one.setVisibleItems(3);
        wv_one.setViewAdapter(oneAdapter);

        wv_two.setCurrentItem(currentMinute);
        wv_two.setVisibleItems(3);
        wv_two.setViewAdapter(twoAdapter);
        initListener();
        return view;
    }

    private void initListener() {
        // While the wheel moves, only the highlighted label follows it; the chosen value is stored
        // when scrolling finishes.
        wv_one.addChangingListener((wheel, oldInt, newInt) -> {
            String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
            oneAdapter.setSelectedText(currentText);
        });
        wv_one.addScrollingListener(new OnWheelScrollListener() {


            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Index equals the hour, since the labels run from 00 upward in steps of one.
                selectHour = wheel.getCurrentItem();
                hourStr = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                oneAdapter.setSelectedText(hourStr);
            }


        });
        wv_two.addChangingListener((wheel, oldInt, newInt) -> {
            String currentText = (String) twoAdapter.getItemText(wheel.getCurrentItem());
            twoAdapter.setSelectedText(currentText);
        });
        wv_two.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                secondMinute = (String) twoAdapter.getItemText(wheel.getCurrentItem());
                twoAdapter.setSelectedText(secondMinute);
                selectMinute = wheel.getCurrentItem();
            }


        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel indexes equal the hour and minute values, so the total is in seconds.
                // For example, 1 and 30 give 5400. The two strings are seeded by setTime and
                // updated when a scroll finishes.
                if (onDialogListener != null) {
                    onDialogListener.onSelect(selectHour * 3600 + selectMinute * 60, hourStr, secondMinute);
                }
                dismiss();
            }
        });
    }

    /**
     * Splits seconds into wheel indexes, for example 5430 gives hour 5430 / 3600 = 1 and minute
     * (5430 % 3600) / 60 = 1830 / 60 = 30, with the leftover 30 seconds dropped. Does nothing
     * while wv_one is null, that is before onCreateView.
     */
    private void setTime(int second) {
        secondValue = second;
        if (wv_one != null) {
            currentHour = selectHour = (second / 3600);
            currentMinute = selectMinute = (second % 3600) / 60;
            // Redraws the wheel, moves it, and sets the adapter's index as well so the highlighted
            // label matches the new position.
            wv_one.invalidateWheel(true);
            wv_one.setCurrentItem(currentHour);
            oneAdapter.setCurrentIndex(currentHour);
            wv_two.invalidateWheel(true);
            wv_two.setCurrentItem(currentMinute);
            twoAdapter.setCurrentIndex(currentMinute);
            // Seeds both labels so that pressing OK without scrolling still sends the start time's
            // strings.
            hourStr = (String) oneAdapter.getItemText(currentHour);
            secondMinute = (String) twoAdapter.getItemText(currentMinute);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the wheels and adapters that setTime needs are already set.
        setTime(secondValue);
    }

    /**
     * Builds 24 labels, padding single digits with a leading zero, so 7 becomes "07".
     */
    private ArrayList getCurrentHour() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Same padding over 60 entries, "00" through "59".
     */
    private ArrayList getCurrentMinute() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    public interface OnDialogListener {
        void cancel();

        /**
         * second is the total hour * 3600 + minute * 60; the two strings are the wheel labels,
         * such as "01" and "30".
         */
        void onSelect(int second, String hourStr, String secondMinute);
    }
}
