/*
 * Draws a vertical wheel of texts, with five rows showing and the middle one chosen. mOffset is
 * the scroll in pixels, and row i sits in the middle when mOffset equals i times mItemHeight.
 * Touch moves mOffset; on release a fling runs through OverScroller and computeScroll. settle()
 * then snaps to the nearest row, sets mCurIndex and reports it through refresh(). moveTo and
 * setList change the choice without reporting it, so call refresh() afterwards if the listener
 * must hear of it.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: five rows show, the middle one is chosen. Each entry is a Pair of an id and
 * its text. Dragging or flinging scrolls; the wheel settles on a row and reports it to the scroll
 * listener, as refresh() does. The init listener runs once, when the wheel first has its size.
 */
public class TextScrollView extends View {
    /**
     * Row height is the view height over this count; for example a height of 500 gives rows of
     * 100.
     */
    private static final int SHOW_COUNT = 5;
    private final List<Pair<Integer, String>> mList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * Kept between 0 and (size - 1) * mItemHeight by clamp while dragging.
     */
    private int mOffset;
    private int mItemHeight;
    /**
     * Changes only in settle, setList and moveToIndex, so during a drag it still names the
     * previous row.
     */
    private int mCurIndex;
    private int mCenterTextColor = Color.BLACK;
    private int mTextColor = Color.GRAY;
    /**
     * Set on the first onSizeChanged, so a listener set later runs at once.
     */
    private boolean mInit;
    private OnScrollListener mOnScrollListener;
    private OnInitListener mOnInitListener;

    public interface OnScrollListener {
        void onScroll(int id, String text);
    }

    public interface OnInitListener {
        void onInit();
    }

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setList(List<Pair<Integer, String>> list) {
        mList.clear();
        mList.addAll(list);
        // Keeps the choice inside the new list; an empty list gives min(i, -1) = -1, raised to 0.
        mCurIndex = Math.max(0, Math.min(mCurIndex, mList.size() - 1));
        // mItemHeight is 0 before layout, so the offset is fixed again in onSizeChanged.
        mOffset = mCurIndex * mItemHeight;
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnInitListener(OnInitListener listener) {
        mOnInitListener = listener;
        if (mInit && listener != null) {
            listener.onInit();
        }
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
        invalidate();
    }

    public void moveTo(int id) {
        for (int i = 0; i < mList.size(); i++) {
            // first is an Integer compared with an int, so it is unboxed and compared by value.
            if (mList.get(i).first == id) {
                moveToIndex(i);
                return;
            }
        }
    }

    public void moveTo(String text) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).second.equals(text)) {
                moveToIndex(i);
                return;
            }
        }
    }

    public void moveToStart() {
        moveToIndex(0);
    }

    public void moveToEnd() {
        // On an empty list -1 is passed, and moveToIndex raises it to 0.
        moveToIndex(mList.size() - 1);
    }

    private void moveToIndex(int index) {
        // Stops a running fling, which would otherwise overwrite mOffset in computeScroll.
        mScroller.forceFinished(true);
        mCurIndex = Math.max(0, index);
        mOffset = mCurIndex * mItemHeight;
        invalidate();
    }

    /**
     * Redraws and reports the chosen row to the scroll listener.
     */
    public void refresh() {
        invalidate();
        // Empty lists report nothing, because mCurIndex is then 0 and not below the size.
        if (mOnScrollListener != null && mCurIndex < mList.size()) {
            mOnScrollListener.onScroll(getCurPos(), getCurText());
        }
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    /**
     * The id of the chosen row.
     */
    public int getCurPos() {
        // Returns the entry's id, not its index, and 0 when the list is empty.
        return mCurIndex < mList.size() ? mList.get(mCurIndex).first : 0;
    }

    /**
     * The text of the chosen row, null when the list is empty.
     */
    public String getCurText() {
        return mCurIndex < mList.size() ? mList.get(mCurIndex).second : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At least 1 even when the view height is under 5.
        mItemHeight = Math.max(1, h / SHOW_COUNT);
        mPaint.setTextSize(mItemHeight * 0.5f);
        // Keeps the same row centred after a resize.
        mOffset = mCurIndex * mItemHeight;
        if (!mInit) {
            mInit = true;
            if (mOnInitListener != null) {
                mOnInitListener.onInit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mList.size(); i++) {
            // With height 500, row height 100 and mOffset 200, row 2 lands at y = 250, the centre.
            float y = centerY + i * mItemHeight - mOffset;
            // Skips rows more than one row beyond the top or bottom edge.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == mCurIndex ? mCenterTextColor : mTextColor);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(mList.get(i).second, getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset and brings later rows to the middle.
                mOffset = clamp(mOffset + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                // The velocity is negated because an upward swipe is negative velocity but must
                // raise the offset; clamp(Integer.MAX_VALUE) makes the last row's offset the fling
                // limit.
                mScroller.fling(0, mOffset, 0, -(int) mVelocityTracker.getYVelocity(), 0, 0, 0, clamp(Integer.MAX_VALUE));
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Returns at once while the fling runs; computeScroll calls settle again when it
                // ends.
                settle();
                break;
        }
        return true;
    }

    private int clamp(int offset) {
        // With 10 rows of 100 the range is 0 to 900; an empty list allows only 0.
        return Math.max(0, Math.min(offset, Math.max(0, mList.size() - 1) * mItemHeight));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
            // Both the fling and the snap end here, so settle runs after each of them.
            if (mScroller.isFinished()) {
                settle();
            }
        }
    }

    /**
     * Snaps to the nearest row once the fling is over, then reports it.
     */
    private void settle() {
        if (!mScroller.isFinished() || mItemHeight == 0) {
            return;
        }
        // For mOffset 260 with rows of 100, 2.6 rounds to 3, so a 200 ms scroll of +40 starts;
        // when it ends, settle sees 300 and chooses row 3.
        int index = Math.round(mOffset / (float) mItemHeight);
        if (mOffset != index * mItemHeight) {
            mScroller.startScroll(0, mOffset, 0, index * mItemHeight - mOffset, 200);
            invalidate();
            return;
        }
        // Clamped so an empty list still yields index 0.
        mCurIndex = Math.max(0, Math.min(index, mList.size() - 1));
        refresh();
    }
}
