package com.normevik.modulebase.utils;

import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

/**
 * One loading dialog for a screen: showLoading while it is shown does nothing more, and
 * dismissLoading before any show is harmless.
 */
public class LoadingDialogUtil {
    private final FragmentManager mFragmentManager;
    private LoadingIosDialogFragment mLoadingDialog;

    public LoadingDialogUtil(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingIosDialogFragment();
        }
        mLoadingDialog.show(mFragmentManager);
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
