/*
 * Base class for the module's screens. onCreate stores the activity as both mContext and mActivity
 * and hides the status bar, so subclasses can rely on those fields only after calling
 * super.onCreate.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.modulebase.BaseLanguageActivity;

public abstract class BaseActivity extends BaseLanguageActivity {
    protected Context mContext;
    protected final static String TAG = "Tag1";
    protected AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
    }

    protected int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }


}
