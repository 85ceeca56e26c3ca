/*
 * Base for the module's fragments: onCreateView caches the context and the fragment itself,
 * inflates the layout a subclass returns from getLayoutId, then passes that view to init for
 * wiring.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected final static String TAG = "Tag1";
    protected Context mContext;
    protected Fragment mFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mFragment = this;
        // The attachToRoot flag is false because the fragment manager adds the returned view to
        // the container itself.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), container, false);
        init(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected void init(View view) {
    }

    /**
     * dp转px
     */
    protected int dp2px(float dpVal) {
        // Adding 0.5 before the int cast rounds to nearest; 10 dp at density 2.75 gives 27.5 +
        // 0.5, cast to 28 px.
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
