/*
 * Rewrites both incoming measure specs to EXACTLY before DrawerLayout measures, so the layout
 * accepts parents that pass AT_MOST or UNSPECIFIED.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout that takes all the room its parent offers, as DrawerLayout must be measured
 * exactly.
 */
public class MaxDrawerLayout extends DrawerLayout {

    public MaxDrawerLayout(Context context) {
        super(context);
    }

    public MaxDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the mode changes and the parent's size is kept, so whatever size an UNSPECIFIED
        // spec carries, often 0, becomes the exact size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
