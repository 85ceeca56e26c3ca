/*
 * Draws a ring chart in which each segment is an arc of the thick stroke whose sweep is its value
 * times 360 degrees. Segments are drawn in order starting at angle 0, each with a thin white gap
 * at its start. Callers supply matching color and fraction arrays through setData and must trigger
 * the redraw themselves.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class PieChartView extends View {
    private final int mWidth;
    private final int mColorWhite;
    private Context mContext;
    private Paint mPaint;
    private RectF mRectF;
    private int[] mColors;
    private float[] mValues;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Ring thickness in pixels; the arc bounds are also inset by half of it so the stroke
        // stays inside the view.
        mWidth = dp2px(22);
        mColorWhite = ContextCompat.getColor(mContext, android.R.color.white);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(mWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF = new RectF(mWidth / 2.0f, mWidth / 2.0f, getWidth() - mWidth / 2.0f, getHeight() - mWidth / 2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless both arrays are set and have the same length. Values are
        // fractions of the circle: 0.25 sweeps 90 degrees, and the next segment starts where this
        // one ends.
        if (mColors != null && mValues != null && mColors.length == mValues.length) {
            float start = 0;
            for (int i = 0; i < mColors.length; i++) {
                int color = mColors[i];
                float value = mValues[i] * 360;
                mPaint.setColor(color);
                canvas.drawArc(mRectF, start, value, false, mPaint);
                // A 2-degree white arc over the segment's start acts as a separator. It is painted
                // after the segment, so it covers part of it.
                mPaint.setColor(mColorWhite);
                canvas.drawArc(mRectF, start, 2, false, mPaint);
                start += value;
            }
        }
    }

    /**
     * Stores the arrays without calling invalidate, so they appear on the next draw.
     */
    public void setData(int[] colors, float[] values) {
        mColors = colors;
        mValues = values;
    }

    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
