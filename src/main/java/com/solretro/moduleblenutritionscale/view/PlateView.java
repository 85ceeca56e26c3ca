/*
 * Circular progress ring: a light orange full circle forms the track, and a darker orange arc on
 * top sweeps by the ratio of the current value to the maximum. setValue stores both numbers and
 * requests a redraw. onSizeChanged sizes the arc bounds, inset by half of the 3dp stroke.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.moduleblenutritionscale.R;

public class PlateView extends View {
    private final int mColorOrange;
    private final int mColorOrangeShallow;
    private final int mWidth;
    private Context mContext;
    private float mCurValue;
    private float mMaxValue;
    private Paint mPaint;
    private RectF mRectF;

    public PlateView(Context context) {
        this(context, null);
    }

    public PlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mColorOrange = ContextCompat.getColor(context, R.color.blens_orange);
        mColorOrangeShallow = ContextCompat.getColor(mContext, R.color.blens_orange_2);
        mWidth = dp2px(3);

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
        mPaint.setColor(mColorOrangeShallow);
        // The radius comes from the width alone, inset by half a stroke so the track lines up with
        // mRectF.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - mWidth / 2.0f, mPaint);

        // If either value is 0 the ratio is 0, which also avoids dividing by zero; otherwise it is
        // capped at 1. For example, 150 of 200 gives 0.75, a 270-degree sweep.
        float percent = 1;
        if (mCurValue != 0 && mMaxValue != 0) {
            percent = mCurValue / mMaxValue;
            if (percent > 1) {
                percent = 1;
            }
        } else {
            percent = 0;
        }
        mPaint.setColor(mColorOrange);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise.
        canvas.drawArc(mRectF, -90, 360 * percent, false, mPaint);
    }

    public void setValue(float curValue, float maxValue) {
        mCurValue = curValue;
        mMaxValue = maxValue;
        invalidate();
    }

    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
