package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * DialogFragment base of the app's dialogs: a window without title on a transparent background,
 * centred (or at the bottom after setBottom), shown with one argument.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Whether the window sits at the bottom of the screen instead of the centre.
     */
    protected boolean mBottom;
    private boolean mShowing;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * (mBottom ? 1f : 0.85f));
        params.gravity = mBottom ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Shows the dialog under its class name. A second call while it is shown does nothing.
     */
    public void show(FragmentManager manager) {
        if (manager == null || mShowing || isAdded()) {
            return;
        }
        mShowing = true;
        show(manager, getClass().getSimpleName());
    }

    /**
     * Whether show was called and the dialog has not been dismissed since.
     */
    protected boolean isShowing() {
        return mShowing;
    }

    @Override
    public void dismiss() {
        mShowing = false;
        // A dialog never shown (or already gone) has no fragment manager to dismiss from.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        mShowing = false;
        super.onDismiss(dialog);
    }
}
