/*
 * Stores chained settings that onCreateView applies to the input layout. onCreateView also keeps
 * the edit box in mEtContent so onClick can read the typed text. The shared binders from
 * HintDataDialogFragment handle the title and buttons, and BaseDialog.onStart sizes and places the
 * window.
 */
package com.normevik.modulebase.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * Input dialog: a title with an optional sub-title, an edit box and two buttons. OK hands the typed
 * text to tvSucceedListener (empty text included: the caller decides) and closes the dialog unless
 * setAutoDismiss(false); cancel calls tvCancelListener and closes it.
 */
public class MoveDataDialogFragment extends BaseDialog implements View.OnClickListener {

    private String mTitle;
    private String mSubTitle;
    private String mContent;
    private String mHint;
    /**
     * 1 is InputType.TYPE_CLASS_TEXT, used when setContent is never called.
     */
    private int mInputType = 1;
    private String mOk;
    private int mOkColor;
    private Drawable mOkBg;
    private String mCancel;
    private int mCancelColor;
    private boolean mAutoDismiss = true;
    private OnDialogListener mOnDialogListener;
    /**
     * Set in onCreateView and read in onClick, so it is valid only while the view exists.
     */
    private EditText mEtContent;

    public static MoveDataDialogFragment newInstance() {
        return new MoveDataDialogFragment();
    }

    /**
     * @param subTitle a second line under the title; null or "" hides it
     */
    public MoveDataDialogFragment setTitle(String title, String subTitle) {
        mTitle = title;
        mSubTitle = subTitle;
        return this;
    }

    /**
     * @param inputType an android.text.InputType class value, e.g. 1 for text, 3 for phone digits
     */
    public MoveDataDialogFragment setContent(String content, String hint, int inputType) {
        mContent = content;
        mHint = hint;
        mInputType = inputType;
        return this;
    }

    public MoveDataDialogFragment setOk(String ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    /**
     * Stores the background, then delegates the label and colour; a null background keeps the
     * layout's.
     */
    public MoveDataDialogFragment setOk(String ok, int color, Drawable bg) {
        mOkBg = bg;
        return setOk(ok, color);
    }

    public MoveDataDialogFragment setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public MoveDataDialogFragment setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public MoveDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_move_data, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_move_title);
        TextView tvSub = view.findViewById(R.id.tv_move_sub_title);
        mEtContent = view.findViewById(R.id.et_move_content);
        TextView tvOk = view.findViewById(R.id.tv_move_ok);
        TextView tvCancel = view.findViewById(R.id.tv_move_cancel);
        HintDataDialogFragment.bindText(tvTitle, mTitle, 0);
        // An empty sub-title is mapped to null so bindText hides the line instead of showing a
        // blank one.
        HintDataDialogFragment.bindText(tvSub, mSubTitle == null || mSubTitle.isEmpty() ? null : mSubTitle, 0);
        mEtContent.setInputType(mInputType);
        // A null hint becomes "", clearing any hint set in the layout.
        mEtContent.setHint(mHint == null ? "" : mHint);
        if (mContent != null) {
            mEtContent.setText(mContent);
            // Puts the cursor after the preset text; for "Kitchen" the selection goes to 7.
            mEtContent.setSelection(mContent.length());
        }
        HintDataDialogFragment.bindButton(tvOk, mOk, mOkColor);
        HintDataDialogFragment.bindButton(tvCancel, mCancel, mCancelColor);
        // Only a non-null background replaces the layout's.
        if (mOkBg != null) {
            tvOk.setBackground(mOkBg);
        }
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_move_ok) {
            if (mOnDialogListener != null) {
                // The text is read at click time and may be empty; the caller decides what to
                // accept.
                mOnDialogListener.tvSucceedListener(v, mEtContent.getText().toString());
            }
            // With auto-dismiss off, the dialog stays open after OK, for example while the input
            // is rejected, and the caller must dismiss it.
            if (mAutoDismiss) {
                dismiss();
            }
        } else {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(v);
            }
            // Cancel always closes, whatever setAutoDismiss says.
            dismiss();
        }
    }

    /**
     * OK must be handled; cancel has an empty default.
     */
    public interface OnDialogListener {
        void tvSucceedListener(View v, String text);

        default void tvCancelListener(View v) {
        }
    }
}
