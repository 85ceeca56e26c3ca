/*
 * Reveals the menu by scrolling the layout's own content left (scrollX), kept between 0 and the
 * menu's measured width. onInterceptTouchEvent lets taps through to the children, but takes over a
 * gesture once it moves mostly sideways. onTouchEvent then follows the finger and, on release,
 * snaps fully open or closed. isOpen reports true for any scroll above 0.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row that slides left to reveal a menu: the first child fills the row, the second (the menu)
 * waits beyond its right edge. A drag past half the menu's width opens it, a shorter one closes it;
 * autoLeft() closes it from code.
 */
public class SwipeDragLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mDragging;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        // Without a second child the width is 0, so the row cannot scroll at all.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Placed at x = width, just outside the visible area until the content scrolls left by
            // the menu's width.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Closes the menu.
     */
    public void autoLeft() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Remembering the starting scroll lets a drag on an already open row continue from
                // open.
                mStartScroll = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only a sideways move longer than both the slop and the vertical move counts, so
                // vertical scrolling in a parent list still works.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the scroll: starting at 0, a finger moving 30 px left gives
                // 30.
                int scroll = (int) (mStartScroll + mDownX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With a 120 px menu, a release at 70 opens to 120, while a release at 60 closes
                // to 0.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
