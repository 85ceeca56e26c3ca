/*
 * Keeps the wheel's position as the current item index plus a pixel offset from that item's
 * centre, so the scroll position is currentItem * itemHeight + offset, counted from the first
 * item. Drags pass that position to moveTo, which clamps it to the items, makes the nearest item
 * current and keeps the remainder as the offset. A fling runs in an OverScroller and is applied
 * frame by frame in computeScroll. When motion ends, finishScrolling zeroes the offset so the
 * current item sits centred. The adapter is given mRedraw as an observer, so the adapter can
 * trigger redraws.
 */
package com.normevik.modulebase.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows getVisibleItems() rows of its adapter with the current item in
 * the middle between two lines. Dragging or flinging turns it; every change of the current item is
 * reported to the changing listeners, and the scrolling listeners hear when a scroll starts and
 * when the wheel has come to rest on an item.
 */
public class WheelView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    /**
     * Held in a field so the same Runnable can be unregistered from the adapter later.
     */
    private final Runnable mRedraw = this::invalidate;
    private VelocityTracker mVelocityTracker;
    private WheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    /**
     * Distance in pixels of the wheel's centre from the current item's centre.
     */
    private float mOffset;
    private float mDownY;
    private float mDownPosition;
    private boolean mScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mRedraw);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mRedraw);
        }
        // Re-applies the index so it is clamped to the new adapter's count; with no adapter or no
        // items the clamp gives -1 and the index stays unchanged.
        setCurrentItem(mCurrentItem);
        invalidate();
    }

    public WheelTextAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        // At least one row, so itemHeight never divides by zero.
        mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves the wheel to this item (kept inside the adapter's range) and reports the change.
     */
    public void setCurrentItem(int index) {
        // Stops a running fling so computeScroll cannot move the wheel away again.
        mScroller.forceFinished(true);
        mOffset = 0;
        changeCurrent(clamp(index));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * Redraws the wheel from its adapter.
     */
    public void invalidateWheel(boolean clearCaches) {
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(count() - 1, index));
    }

    private float itemHeight() {
        int height = getHeight();
        // Before layout the height is 0, so a 40 dp row is assumed, the same per-row height
        // onMeasure asks for.
        return height > 0 ? height / (float) mVisibleItems : 40 * getResources().getDisplayMetrics().density;
    }

    private void changeCurrent(int index) {
        // A negative index comes from clamping with no items. Negative indexes and repeats are
        // dropped, so listeners only hear real changes.
        if (index < 0 || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // Iterates over a copy so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Places the wheel at a position in pixels from the first item's centre.
     */
    private void moveTo(float position) {
        // With 10 items of 50 px, positions run from 0 to 450; a position of 130 makes item 3
        // current (2.6 rounds to 3) with an offset of -20.
        float max = (count() - 1) * itemHeight();
        position = Math.max(0, Math.min(max, position));
        int index = Math.round(position / itemHeight());
        mOffset = position - index * itemHeight();
        changeCurrent(index);
        invalidate();
    }

    private void finishScrolling() {
        mOffset = 0;
        invalidate();
        // Listeners hear finished only after they heard started; a tap without a drag never sets
        // the flag.
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp per visible row; resolveSize lets an exact or smaller parent size win.
        int wanted = (int) (mVisibleItems * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        // One extra row on each side so a partly scrolled-in row is drawn too; with 5 visible
        // rows, items from current - 3 to current + 3 are tried.
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            // Indexes below 0 or past the end are asked for as well; a null text from the adapter
            // skips that row.
            CharSequence text = mAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            // Row i is centred (i - current) rows from the middle, moved up by the offset.
            float y = centreY + (i - mCurrentItem) * itemHeight - mOffset;
            mTextPaint.setColor(mAdapter.getTextColor(i));
            mTextPaint.setTextSize(mAdapter.getTextSize(i));
            canvas.drawText(text, 0, text.length(), getWidth() / 2f,
                    y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
        // The two lines mark the current item's row, one item height around the centre.
        canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, mLinePaint);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each fling frame goes through moveTo, so the current item and the changing listeners
            // follow the fling as it runs.
            moveTo(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                // The wheel comes to rest on the centre of the item nearest to where the fling ended.
                finishScrolling();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel handles no touches and leaves them to View.
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling; the position it was caught at, offset included,
                // becomes the drag start.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mDownY = event.getY();
                mDownPosition = mCurrentItem * itemHeight() + mOffset;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mScrolling && Math.abs(dy) > mTouchSlop) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (mScrolling) {
                    // A finger moving down lowers the position, bringing earlier items to the
                    // centre.
                    moveTo(mDownPosition - dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A fling only follows a real drag; a tap or a slow release goes straight to
                // finishScrolling.
                if (mScrolling && Math.abs(velocity) > mMinFling) {
                    int position = (int) (mCurrentItem * itemHeight() + mOffset);
                    // Velocity is negated for the same reason as in the drag; the fling is bounded
                    // between the first and last item centres.
                    mScroller.fling(0, position, 0, -velocity, 0, 0, 0, (int) ((count() - 1) * itemHeight()));
                    postInvalidateOnAnimation();
                } else {
                    finishScrolling();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
