/*
 * Gives subclasses one reusable loading dialog: showLoading creates it on first use and shows it
 * through the support fragment manager, while dismissLoading hides it only when it exists and is
 * showing.
 */
package com.solretro.smartscooter;

import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

public abstract class BaseActivity extends BaseLanguageActivity {

    /**
     * 加载框
     */
    private LoadingIosDialogFragment mDialogFragment;

    public void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    public void dismissLoading() {
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }
}
