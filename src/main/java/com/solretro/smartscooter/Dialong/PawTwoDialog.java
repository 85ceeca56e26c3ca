package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solretro.smartscooter.R;

/**
 * The password dialog a screen cannot do without: it cannot be cancelled by a tap outside, and its
 * Back button tells the listener (which leaves the screen).
 */
public class PawTwoDialog extends PawDialog {
    public interface OnDialogListener {
        void onOk(String paw);

        void onBack();
    }

    public PawTwoDialog() {
        setCancelable(false);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        super.setOnDialogListener(new PawDialog.OnDialogListener() {
            @Override
            public void onOk(String paw) {
                listener.onOk(paw);
            }

            @Override
            public void onCancel() {
                listener.onBack();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_cancel)).setText(R.string.scooter_back);
        return view;
    }
}
