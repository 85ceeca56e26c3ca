/*
 * Plots the X values as points mSpace apart, starting one mSpace from the left and shifted by
 * mScrollX. mScrollX is clamped so that the last point stops one mSpace from the right edge.
 * setAxisX, setSelectPoint and onSizeChanged scroll the selected point, or the last one, to the
 * middle. onTouchEvent uses the touch slop to tell taps from drags, and both go through select,
 * which reports only real changes.
 */
package com.normevik.modulebase.LineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Horizontally scrolling line chart. The Y axis draws one grid line per value; the X axis values
 * are the points, evenly spaced, joined by a line and scaled between their lowest and highest
 * value. The selected point is drawn larger with a vertical marker. Tapping a point selects it
 * and reports its date; after a drag the point nearest the centre is selected. Each new selection
 * reports its label and value.
 */
public class OutsideLineChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 50 dp: the gap between points and the margin before the first and after the last.
     */
    private final float mSpace;
    private final float mDensity;
    private final int mTouchSlop;
    private Axis mAxisX;
    private Axis mAxisY;
    private int mCirbg = Color.parseColor("#1B9BF0");
    /**
     * -1 means no selection; scrolling then centres the last point.
     */
    private int mSelectPoint = -1;
    private float mScrollX;
    private float mDownX;
    private float mDownScroll;
    private boolean mDragging;
    private OnItemEventListener mOnItemEventListener;

    public OutsideLineChart(Context context) {
        this(context, null);
    }

    public OutsideLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSpace = 50 * mDensity;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setStrokeWidth(2 * mDensity);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        mOnItemEventListener = onItemEventListener;
    }

    /**
     * Colour inside the points.
     */
    public void setCirbg(int color) {
        mCirbg = color;
        invalidate();
    }

    public void setAxisY(Axis axisY) {
        mAxisY = axisY;
        invalidate();
    }

    /**
     * Sets the points and scrolls so that the selected one (or the last one) is in view.
     */
    public void setAxisX(Axis axisX) {
        mAxisX = axisX;
        int count = pointCount();
        // A shorter list pulls the selection back to the last point; an empty list makes it -1.
        if (mSelectPoint >= count) {
            mSelectPoint = count - 1;
        }
        // Before layout the width is 0; onSizeChanged repeats this scroll once the size is known.
        scrollToPoint(mSelectPoint >= 0 ? mSelectPoint : count - 1);
        invalidate();
    }

    public void setSelectPoint(int index) {
        mSelectPoint = index;
        if (pointCount() > 0) {
            scrollToPoint(index);
        }
        invalidate();
    }

    public int getSelectPoint() {
        return mSelectPoint;
    }

    private int pointCount() {
        return mAxisX == null ? 0 : mAxisX.getValues().size();
    }

    private float maxScroll() {
        // Content width is (n - 1) gaps plus a margin on each side. Example: 10 points, mSpace 100
        // and width 600 give 900 + 200 - 600 = 500.
        return Math.max(0, (pointCount() - 1) * mSpace + 2 * mSpace - getWidth());
    }

    private void scrollToPoint(int index) {
        // Puts the point at the horizontal centre. Example: index 3, mSpace 100 and width 600 give
        // 100 + 300 - 300 = 100.
        mScrollX = Math.max(0, Math.min(maxScroll(), mSpace + index * mSpace - getWidth() / 2f));
    }

    private float pointX(int index) {
        return mSpace + index * mSpace - mScrollX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pointCount() > 0) {
            scrollToPoint(mSelectPoint >= 0 ? mSelectPoint : pointCount() - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = 20 * mDensity;
        float bottom = getHeight() - 30 * mDensity;
        // Only the number of Y values matters: they set how many evenly spaced lines run from top
        // to bottom, which needs at least two.
        if (mAxisY != null && mAxisY.isHasLines() && mAxisY.getValues().size() > 1) {
            mPaint.setColor(mAxisY.getAxisColor());
            mPaint.setAlpha(60);
            int lines = mAxisY.getValues().size();
            for (int i = 0; i < lines; i++) {
                float y = top + (bottom - top) * i / (lines - 1);
                canvas.drawLine(0, y, getWidth(), y, mPaint);
            }
        }
        int count = pointCount();
        if (count == 0) {
            return;
        }
        List<AxisValue> values = mAxisX.getValues();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (AxisValue value : values) {
            min = Math.min(min, value.getValue());
            max = Math.max(max, value.getValue());
        }
        // If all values are equal, range 1 avoids dividing by zero and puts every point on the
        // band's lowest line.
        float range = max - min == 0 ? 1 : max - min;
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            // Points use the middle 80% of the plot height. Example: top 20, bottom 220, min 50,
            // max 150: the value 100 lands at 220 - 20 - 80 = 120.
            ys[i] = bottom - (bottom - top) * 0.1f - (bottom - top) * 0.8f * (values.get(i).getValue() - min) / range;
        }
        mPaint.setColor(mAxisX.getTextColor());
        for (int i = 1; i < count; i++) {
            canvas.drawLine(pointX(i - 1), ys[i - 1], pointX(i), ys[i], mPaint);
        }
        if (mSelectPoint >= 0 && mSelectPoint < count) {
            mPaint.setAlpha(120);
            canvas.drawLine(pointX(mSelectPoint), top, pointX(mSelectPoint), bottom, mPaint);
            mPaint.setAlpha(255);
        }
        mTextPaint.setColor(mAxisX.getTextColor());
        for (int i = 0; i < count; i++) {
            // Each point is a 2 dp ring: an outer disc in the text colour with an inner disc in
            // mCirbg; the selected point is 6 dp instead of 4.
            float radius = (i == mSelectPoint ? 6 : 4) * mDensity;
            mPaint.setColor(mAxisX.getTextColor());
            canvas.drawCircle(pointX(i), ys[i], radius, mPaint);
            mPaint.setColor(mCirbg);
            canvas.drawCircle(pointX(i), ys[i], radius - 2 * mDensity, mPaint);
            AxisValue value = values.get(i);
            if (mAxisX.isShowText() && value.isShowLabel()) {
                canvas.drawText(value.getLabel(), pointX(i), getHeight() - 10 * mDensity, mTextPaint);
            }
        }
    }

    private void select(int index) {
        // Repeated or out-of-range indexes do nothing, so onItemSlide fires only on a real change.
        if (index == mSelectPoint || index < 0 || index >= pointCount()) {
            return;
        }
        mSelectPoint = index;
        invalidate();
        if (mOnItemEventListener != null) {
            AxisValue value = mAxisX.getValues().get(index);
            mOnItemEventListener.onItemSlide(value.getLabel(), String.valueOf(value.getValue()));
        }
    }

    private int nearest(float x) {
        // Reverses pointX. Example: mSpace 100, scroll 250 and a tap at 420 give (420 + 250 - 100)
        // / 100 = 5.7, which rounds to point 6.
        return Math.max(0, Math.min(pointCount() - 1, Math.round((x + mScrollX - mSpace) / mSpace)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pointCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScroll = mScrollX;
                mDragging = false;
                // Keeps the parent from taking over the gesture while the chart may be dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // A move within the touch slop still counts as a tap.
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Scrolling follows the finger from where it was at ACTION_DOWN.
                    mScrollX = Math.max(0, Math.min(maxScroll(), mDownScroll - dx));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // After a drag, the point under the centre is selected; the chart does not
                    // snap to it.
                    select(nearest(getWidth() / 2f));
                } else {
                    int index = nearest(event.getX());
                    // A tap counts only within half a gap of a point; onItemClick then fires even
                    // if that point was already selected.
                    if (Math.abs(pointX(index) - event.getX()) <= mSpace / 2) {
                        select(index);
                        if (mOnItemEventListener != null) {
                            mOnItemEventListener.onItemClick(mAxisX.getValues().get(index).getDate());
                        }
                    }
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
