/*
 * Gives every RecyclerView item the same inset on all four sides. The constructor converts 5 dp to
 * pixels once, and getItemOffsets applies that value to each item.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads every grid cell by 5 dp on each side.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int mPadding;

    public SimplePaddingDecoration(Context context) {
        // The cast truncates. At density 3 the inset is 15 px; at density 1.5, 7.5 becomes 7 px.
        mPadding = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mPadding, mPadding, mPadding, mPadding);
    }
}
