/*
 * showContent stores the title, both option labels, the current value, the value array and the
 * caller's index, and onCreateView builds the view from them. So showContent has to run before the
 * dialog is shown, and values needs at least two entries, one per option. Tapping an option
 * dismisses the dialog and reports mIndex with that option's value.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.dialog.BaseDialog;
import com.solretro.smartscooter.R;

/**
 * Picks one of two options; the option holding the current value shows selected. The listener gets
 * the caller's index and the value of the option tapped.
 */
public class SelectDialog extends BaseDialog {
    private final OnClickListener mOnClickListener;
    private String mTitle, mOne, mTwo;
    /**
     * mIndex is never read by the dialog itself; it is handed back unchanged, so one listener can
     * tell which setting the dialog was opened for.
     */
    private int mCurrent, mIndex;
    private int[] mValues;

    public interface OnClickListener {
        void OnItemClick(int index, int data);
    }

    public SelectDialog(OnClickListener listener) {
        mOnClickListener = listener;
        mBottom = true;
    }

    public void showContent(String title, String one, String two, int current, int[] values, int index) {
        mTitle = title;
        mOne = one;
        mTwo = two;
        mCurrent = current;
        mValues = values;
        mIndex = index;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scooter_dialog_select, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(mTitle);
        option(view.findViewById(R.id.tv_option_one), mOne, 0);
        option(view.findViewById(R.id.tv_option_two), mTwo, 1);
        return view;
    }

    /**
     * Option i shows selected when values[i] equals current: values {0, 1} with current 1 marks
     * only the second option, and if current matches neither, none is selected.
     */
    private void option(TextView option, String text, int i) {
        option.setText(text);
        option.setSelected(mValues[i] == mCurrent);
        option.setOnClickListener(v -> {
            dismiss();
            mOnClickListener.OnItemClick(mIndex, mValues[i]);
        });
    }
}
