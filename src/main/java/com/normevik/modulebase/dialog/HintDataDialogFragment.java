/*
 * Collects settings through chained setters, which must be called before the dialog's view is
 * created. onCreateView then reads them and applies them to the layout. The static bindText and
 * bindButton helpers are shared with HintDataDialog and MoveDataDialogFragment. The window size
 * and position come from BaseDialog.onStart, and a click reports to the listener before
 * dismissing.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * Confirm dialog with a title, a text and two buttons. A null title or content hides that line; an
 * empty button text or a colour 0 keeps the default label or colour. The OK button calls
 * onSucceedListener and the cancel button onCancelListener, then the dialog closes.
 */
public class HintDataDialogFragment extends BaseDialog implements View.OnClickListener {

    private String mTitle;
    private int mTitleColor;
    private CharSequence mContent;
    /**
     * Content is centred unless setContent says otherwise.
     */
    private boolean mContentCenter = true;
    private int mContentColor;
    private String mOk;
    private int mOkColor;
    private String mCancel;
    private int mCancelColor;
    private OnDialogListener mOnDialogListener;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    public HintDataDialogFragment setTitle(String title) {
        // Colour 0 keeps the title colour from the layout.
        return setTitle(title, 0);
    }

    public HintDataDialogFragment setTitle(String title, int color) {
        mTitle = title;
        mTitleColor = color;
        return this;
    }

    /**
     * @param center true centres the text, false aligns it to the start
     */
    public HintDataDialogFragment setContent(CharSequence content, boolean center) {
        return setContent(content, center, 0);
    }

    public HintDataDialogFragment setContent(CharSequence content, boolean center, int color) {
        mContent = content;
        mContentCenter = center;
        mContentColor = color;
        return this;
    }

    public HintDataDialogFragment setOk(String ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    public HintDataDialogFragment setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    /**
     * Writes BaseDialog's mBottom, which is read in onStart, so call it before show.
     */
    public HintDataDialogFragment setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    /**
     * The listener is optional; without one the buttons only close the dialog.
     */
    public HintDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_hint_data, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_hint_title);
        TextView tvContent = view.findViewById(R.id.tv_hint_content);
        TextView tvOk = view.findViewById(R.id.tv_hint_ok);
        TextView tvCancel = view.findViewById(R.id.tv_hint_cancel);
        bindText(tvTitle, mTitle, mTitleColor);
        bindText(tvContent, mContent, mContentColor);
        tvContent.setGravity(mContentCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        bindButton(tvOk, mOk, mOkColor);
        bindButton(tvCancel, mCancel, mCancelColor);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return view;
    }

    /**
     * Null hides the view with GONE, so it takes no space, while an empty string still shows an
     * empty line. Colour 0 means "keep", so fully transparent black cannot be set this way.
     */
    static void bindText(TextView view, CharSequence text, int color) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /**
     * Unlike bindText this never hides the view: null or "" keeps the layout's label, for example
     * the default OK text.
     */
    static void bindButton(TextView view, String text, int color) {
        if (text != null && !text.isEmpty()) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /**
     * Any view other than OK counts as cancel; the dialog closes in both cases.
     */
    @Override
    public void onClick(View v) {
        if (mOnDialogListener != null) {
            if (v.getId() == R.id.tv_hint_ok) {
                mOnDialogListener.onSucceedListener(v);
            } else {
                mOnDialogListener.onCancelListener(v);
            }
        }
        dismiss();
    }

    /**
     * Both methods have empty defaults, so a caller overrides only the one it needs.
     */
    public interface OnDialogListener {
        default void onSucceedListener(View v) {
        }

        default void onCancelListener(View v) {
        }
    }
}
