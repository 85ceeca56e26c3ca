/*
 * A TabLayout that adds no behaviour: both constructors pass straight to the parent.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The food library's tab strip.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
