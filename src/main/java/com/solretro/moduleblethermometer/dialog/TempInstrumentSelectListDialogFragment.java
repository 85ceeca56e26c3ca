/*
 * Builds a single-choice list dialog that is set up by chained setters before it is shown. Each
 * setter only stores a field, and onCreateView reads all of them once to fill the texts and the
 * list, so later setter calls change nothing until the view is created again. The checked row is
 * kept only in the ListView, so onClick reads it back from there. A click on OK passes that row to
 * OnDialogListener, and a click on either button then closes the dialog.
 */
package com.solretro.moduleblethermometer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solretro.moduleblethermometer.R;
import com.normevik.modulebase.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * Picks one entry of a list: the entry at setPosition starts checked, OK hands the checked index
 * to onSucceedListener. Empty button texts and colour 0 keep the defaults; a null unit hides it.
 */
public class TempInstrumentSelectListDialogFragment extends BaseDialog implements View.OnClickListener {
    private String mTitle;
    private int mTitleColor;
    /**
     * Starts empty so that a dialog shown without setList builds an empty adapter. setList swaps
     * in the caller's list, and the adapter is given that same list object.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Defaults to 0, so the first row starts checked unless setPosition gives another index.
     */
    private int mPosition;
    private String mUnit;
    private int mUnitColor;
    private String mOk;
    private int mOkColor;
    private String mCancel;
    private int mCancelColor;
    private OnDialogListener mOnDialogListener;
    private ListView mListView;

    public static TempInstrumentSelectListDialogFragment newInstance() {
        return new TempInstrumentSelectListDialogFragment();
    }

    public TempInstrumentSelectListDialogFragment setTitle(String title, int color) {
        mTitle = title;
        mTitleColor = color;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setList(ArrayList<String> list) {
        mList = list;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setPosition(int position) {
        mPosition = position;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setShowUnit(String unit, int color) {
        mUnit = unit;
        mUnitColor = color;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setOk(String ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public TempInstrumentSelectListDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_temp_instrument_select_list, container, false);
        // bind treats all four views the same way. A null title, OK or Cancel text hides that view
        // too, not only the unit, so a title that setTitle never set is hidden.
        bind(view.findViewById(R.id.tv_select_title), mTitle, mTitleColor);
        bind(view.findViewById(R.id.tv_select_unit), mUnit, mUnitColor);
        bind(view.findViewById(R.id.tv_select_ok), mOk, mOkColor);
        bind(view.findViewById(R.id.tv_select_cancel), mCancel, mCancelColor);
        mListView = view.findViewById(R.id.lv_select_list);
        // Single-choice mode is what lets getCheckedItemPosition in onClick return a row. Without
        // it the list keeps no checked item, and OK would report nothing.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, mList));
        // Skips indexes outside the list, such as -1, or 5 when there are 3 entries. In that case
        // no row starts checked, and OK reports nothing until the user taps a row.
        if (mPosition >= 0 && mPosition < mList.size()) {
            mListView.setItemChecked(mPosition, true);
        }
        view.findViewById(R.id.tv_select_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_select_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * A null text sets GONE, so the view takes no space in the layout. A non-zero colour is
     * applied even when the text is empty, so it tints the layout's own text.
     */
    private static void bind(TextView view, String text, int color) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (!text.isEmpty()) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the id check because both buttons come through here. It is INVALID_POSITION
        // when no row is checked, for example after an out-of-range setPosition and no tap.
        int index = mListView.getCheckedItemPosition();
        // The listener runs only for OK, with a listener set and a row checked. Cancel, or OK with
        // nothing checked, just closes the dialog.
        if (v.getId() == R.id.tv_select_ok && mOnDialogListener != null && index != ListView.INVALID_POSITION) {
            mOnDialogListener.onSucceedListener(index);
        }
        // Runs for both buttons after any callback, so the listener gets the index while the
        // dialog is still showing.
        dismiss();
    }

    public interface OnDialogListener {
        void onSucceedListener(int index);
    }
}
