/*
 * Keeps the tip text and colour set before showing and applies them when the view is built, so
 * setTipContent has to run first. It also keeps the password field so clearInput can empty it
 * later. Cancel dismisses and then calls onCancel. OK rejects input under six characters with a
 * toast and leaves the dialog open; otherwise it dismisses, empties the field and passes the text
 * to onOk.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.dialog.BaseDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.solretro.smartscooter.R;

/**
 * Asks for the scooter's 6-digit password, with a tip above the field; OK passes it on, Cancel
 * closes.
 */
public class PawDialog extends BaseDialog {
    private OnDialogListener mOnDialogListener;
    private String mTip;
    private int mTipColor;
    /**
     * Null until onCreateView runs, so clearInput does nothing before the view exists.
     */
    private EditText mEtPaw;

    public interface OnDialogListener {
        void onOk(String paw);

        void onCancel();
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public void setTipContent(String tip, int color) {
        mTip = tip;
        mTipColor = color;
    }

    public void clearInput() {
        if (mEtPaw != null) {
            mEtPaw.setText("");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scooter_dialog_paw, container, false);
        TextView tip = view.findViewById(R.id.tv_tip);
        tip.setText(mTip);
        tip.setTextColor(mTipColor);
        mEtPaw = view.findViewById(R.id.et_paw);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancel();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String paw = mEtPaw.getText().toString();
            if (paw.length() < 6) {
                MyToast.makeText(getContext(), R.string.electric_scooter_six_pwd, 0);
                return;
            }
            // The text was read into paw before the field is emptied, so onOk still gets what was
            // typed.
            dismiss();
            mEtPaw.setText("");
            if (mOnDialogListener != null) {
                mOnDialogListener.onOk(paw);
            }
        });
        return view;
    }
}
