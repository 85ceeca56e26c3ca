/*
 * Base for fragments that supply only a layout id: onCreateView inflates it, and onAttach stores
 * the context and host activity for subclasses.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tabs: inflates getLayoutId() and keeps the context and the activity.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity throws when no activity hosts the fragment, so mActivity is set whenever
        // attach succeeds.
        mActivity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    /**
     * Uses mContext, so this works only after onAttach. Adding 0.5 rounds to the nearest pixel: 10
     * dp at density 2.75 gives 27.5 + 0.5, cast to 28 px.
     */
    protected int dp2px(float dpValue) {
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
