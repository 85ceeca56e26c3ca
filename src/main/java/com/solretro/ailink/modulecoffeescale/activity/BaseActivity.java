/*
 * Base for this module's plain activities. onCreate keeps the activity as mActivity and mContext
 * and applies the status-bar helpers, and a touch-down that reaches onTouchEvent hides the soft
 * keyboard. Subclasses use mContext through dp2px and closeKeyboard, so both need onCreate to have
 * run first.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.modulebase.BaseLanguageActivity;

public abstract class BaseActivity extends BaseLanguageActivity {
    protected Activity mActivity;
    protected Context mContext;
    private InputMethodManager mImm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击屏幕时，关闭键盘
            closeKeyboard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds 0.5 before truncating so the result is rounded: 10 dp at density 2.625 gives 26.25 +
     * 0.5 = 26.75, which truncates to 26.
     */
    protected int dp2px(float dpValue) {
        float scale = this.mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    protected void closeKeyboard() {
        View v = getCurrentFocus();
        // The first call caches the input method manager and sets the window to pan mode, so later
        // calls skip both steps.
        if (mImm == null) {
            mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Nothing is hidden when no view has focus or the focused view has no window token.
        if (v != null && v.getWindowToken() != null) {
            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
