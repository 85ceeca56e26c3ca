/*
 * Shows the update-failed text in the shared tip layout, with an OK button that dismisses it. The
 * listener is called from onDismiss, not from the button, so it hears about every close, including
 * back or a tap outside when the dialog allows them.
 */
package com.solretro.smartscooter.Dialong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.dialog.BaseDialog;
import com.solretro.smartscooter.R;

/**
 * "The update failed"; closing it tells the listener.
 */
public class FailDialog extends BaseDialog {
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void onDismiss();
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scooter_dialog_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.scooter_ota_fail);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, so the fragment finishes its own dismiss handling before the listener
        // reacts.
        super.onDismiss(dialog);
        if (mOnDialogListener != null) {
            mOnDialogListener.onDismiss();
        }
    }
}
