/*
 * Shows a spinner-only layout at its wrapped size and can close itself on a timer. show schedules
 * the timeout only when that call actually puts the dialog up, and dismiss cancels any pending
 * timeout. A Handler on the main looper connects the two.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevik.modulebase.R;

/**
 * Spinner dialog that the user cannot cancel. After setTimeOut(seconds) each show closes itself
 * once that time has passed.
 */
public class LoadingIosDialogFragment extends BaseDialog {

    /**
     * Bound to the main looper, so the timeout runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so the same instance can be both posted and removed.
     */
    private final Runnable mTimeOut = this::dismiss;
    private int mTimeOutSeconds;

    public LoadingIosDialogFragment() {
        // Back presses and outside touches do not close it; only dismiss or the timeout can.
        setCancelable(false);
    }

    /**
     * @param seconds time after which the shown dialog closes itself; 0 or less keeps it open
     */
    public void setTimeOut(int seconds) {
        mTimeOutSeconds = seconds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_base_loading_ios, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Overrides the width that BaseDialog.onStart set, so the window wraps the spinner.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager) {
        boolean wasShowing = isShowing();
        super.show(manager);
        // Schedules only when this call really showed the dialog. A repeated show while visible
        // keeps the first timer; setTimeOut(10) gives 10000 ms.
        if (!wasShowing && isShowing() && mTimeOutSeconds > 0) {
            // Clears any older pending timeout so only one is ever queued.
            mHandler.removeCallbacks(mTimeOut);
            mHandler.postDelayed(mTimeOut, mTimeOutSeconds * 1000L);
        }
    }

    public boolean isShow() {
        return isShowing();
    }

    @Override
    public void dismiss() {
        // Removed first, so an early close does not leave a timer that would close a later show.
        mHandler.removeCallbacks(mTimeOut);
        super.dismiss();
    }
}
