/*
 * Keeps its own copy of the bars and a horizontal drag offset. centre() turns a list position plus
 * that offset into an x coordinate, and both drawing and tap detection use it, so the two agree.
 * select() stores the choice, redraws and reports the bean's own index, not its list position.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily distances as bars, the first of the list (the newest day) at the right end; dragging sideways
 * scrolls to older days. Tapping a bar selects it (the newest day is selected when the list is set),
 * and the listener gets the bar's index. Bar heights are distance x 10 within the value range.
 */
public class AboutScrollHistogram extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ScrollBean> mList = new ArrayList<>();
    private final float mBarWidth, mGap, mTextSize;
    /**
     * Until setValueRange runs, the range is 0 to 10 in x10 units, so a distance of 1.0 already
     * reaches full height.
     */
    private float mMax = 10, mMin = 0;
    /**
     * mOffset is how far the bars are pushed right, with 0 putting the newest bar at the right
     * edge.
     */
    private float mOffset, mDownX, mLastX;
    private int mSelected;
    private onScrollListener mOnScrollListener;

    public interface onScrollListener {
        void selected(int index);
    }

    public AboutScrollHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = dp(24);
        mGap = dp(20);
        mTextSize = dp(11);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setValueRange(float max, float min) {
        mMax = max;
        mMin = min;
    }

    public void setOnScrollListener(onScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setList(List<ScrollBean> list) {
        mList.clear();
        mList.addAll(list);
        mOffset = 0;
        // With an empty list only the selection is reset, and no callback is made.
        select(0);
    }

    private void select(int position) {
        mSelected = position;
        invalidate();
        if (position < mList.size() && mOnScrollListener != null) {
            mOnScrollListener.selected(mList.get(position).getIndex());
        }
    }

    /**
     * centre x of the bar at this position of the list
     */
    private float centre(int position) {
        // At density 1 and width 360, bar 0 centres at 360 - 20 - 12 = 328 and bar 1 at 284, each
        // bar one 44 step further left.
        return getWidth() - mGap - mBarWidth / 2 - position * (mBarWidth + mGap) + mOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight() - mTextSize * 2;
        float top = mTextSize * 2;
        for (int i = 0; i < mList.size(); i++) {
            ScrollBean bean = mList.get(i);
            float x = centre(i);
            if (x < -mBarWidth || x > getWidth() + mBarWidth) {
                continue;
            }
            // With range 0 to 10, a distance of 0.5 gives 5 / 10 = 0.5, half height; a distance of
            // 2 gives 2.0 and is capped at 1.
            float share = Math.max(0, Math.min(1, (bean.getDistance() * 10 - mMin) / (mMax - mMin)));
            mPaint.setColor(i == mSelected ? 0xFF2D8CF0 : 0xFFB8D8F8);
            canvas.drawRect(x - mBarWidth / 2, bottom - (bottom - top) * share, x + mBarWidth / 2, bottom, mPaint);
            mPaint.setColor(i == mSelected ? 0xFF2D8CF0 : Color.GRAY);
            canvas.drawText(bean.getLabel(), x, bottom - (bottom - top) * share - mTextSize / 2, mPaint);
            canvas.drawText(TimeUtils.getTimeMD3(bean.getTime()), x, getHeight() - mTextSize / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                // Stops a scrolling parent from taking over, so horizontal drags stay with the
                // chart.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The limit is all bars plus the last gap minus the view width: 30 bars at 44 dp
                // plus 20 in a 360 dp view allow 980 dp; when the bars fit, it is 0.
                float most = Math.max(0, mList.size() * (mBarWidth + mGap) + mGap - getWidth());
                mOffset = Math.max(0, Math.min(most, mOffset + event.getX() - mLastX));
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A move of under half a bar width counts as a tap; each bar answers for half a
                // step on either side of its centre.
                if (Math.abs(event.getX() - mDownX) < mBarWidth / 2) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (Math.abs(event.getX() - centre(i)) <= (mBarWidth + mGap) / 2) {
                            select(i);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
