/*
 * Adapts RecyclerView's ItemTouchHelper so that list items can be dragged in all four directions
 * but not swiped. Each drag step is reported as a from/to adapter position pair to the listener
 * supplied at construction.
 */
package com.normevik.elink.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动辅助类
 */

public class MyItemTouchHelper extends ItemTouchHelper.Callback {
    /**
     * Receives every move; the constructor does not check for null, and a null listener would
     * throw on the first drag.
     */
    private MyItemTouchListener myItemTouchListener;

    public MyItemTouchHelper(MyItemTouchListener myItemTouchListener) {
        this.myItemTouchListener = myItemTouchListener;

    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Items can be dragged up, down, left and right, which also suits grid layouts.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags turn swiping off, so onSwiped is left empty.
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The listener's return value is passed back, so returning false rejects the move at this
        // step.
        return myItemTouchListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }


    /**
     * Implementations should reorder their data from index f to index t and notify the adapter.
     */
    public interface MyItemTouchListener {
        boolean onItemMove(int f, int t);
    }


}
