/*
 * Shows a fixed message and one button whose label the code sets. The dialog is not cancelable, so
 * the button is its only way out; it dismisses before calling onOk.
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
 * The scooter still takes the factory password: the user has to set one (no way around it).
 */
public class TipDialog extends BaseDialog {
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void onOk();
    }

    public TipDialog() {
        // Blocks both Back and taps outside, so the set-password step cannot be skipped from this
        // dialog.
        setCancelable(false);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scooter_dialog_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.scooter_set_password_tip);
        ((TextView) view.findViewById(R.id.tv_ok)).setText(R.string.scooter_set_password);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onOk();
            }
        });
        return view;
    }
}
