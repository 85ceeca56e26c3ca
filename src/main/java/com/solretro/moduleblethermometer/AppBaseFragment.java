/*
 * Base for the module's fragments: a subclass supplies a layout id and three setup hooks, and
 * onCreateView inflates the layout and calls the hooks on the new view before returning it.
 */
package com.solretro.moduleblethermometer;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The thermometer's page base: inflates getLayoutId, then runs initView, initData and
 * initListener in that order.
 */
public abstract class AppBaseFragment extends Fragment {
    protected String TAG = this.getClass().getName();
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, so it is null before attachment; the setup hooks run later, from
        // onCreateView, and can use it.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);
}
