/*
 * Gives subclasses a fixed setup sequence inside onCreateView. The layout is inflated first, then
 * the three hooks run before the view is returned.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog that inflates getLayoutId(), then runs initView, initListener and initData in that order.
 */
public abstract class BaseDialogFragment extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView comes first, so views it finds are ready when initListener and initData run.
        // All three run each time the view is created again.
        initView(view);
        initListener();
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();
}
