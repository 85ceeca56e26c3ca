package com.normevik.modulehygrothermograph.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.utils.LoadingDialogUtil;

import java.lang.ref.WeakReference;

/**
 * Base of the module's fragments: inflates the layout, then runs initView, initData and
 * initListener; gives a main-looper handler that hands its messages to uiHandlerMessage, the
 * device shown and the host screen.
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected View view;
    protected Device device;
    protected FragmentToActivity fragmentToActivity;
    protected Handler mHandler = new UiHandler(this);
    private LoadingDialogUtil mLoadingDialogUtil;
    private final Runnable mDismissLoadingRunnable = this::dismissLoading;

    private static class UiHandler extends Handler {
        private final WeakReference<BaseFragment> mFragment;

        UiHandler(BaseFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.uiHandlerMessage(msg);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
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

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFragmentToActivity(FragmentToActivity fragmentToActivity) {
        this.fragmentToActivity = fragmentToActivity;
    }

    /**
     * Shows the loading dialog, closed by dismissLoading or after the given seconds.
     */
    protected void showLoading(int seconds) {
        if (mLoadingDialogUtil == null) {
            mLoadingDialogUtil = new LoadingDialogUtil(getChildFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
        mHandler.removeCallbacks(mDismissLoadingRunnable);
        mHandler.postDelayed(mDismissLoadingRunnable, seconds * 1000L);
    }

    protected void dismissLoading() {
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }
}
