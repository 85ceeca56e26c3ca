/*
 * Spinning loading indicator: twelve white spokes set in a circle with fading opacity, whose start
 * angle advances one step every 75 ms. A main-thread Handler drives the animation by rescheduling
 * its own message on each tick. Attaching to a window restarts the loop and detaching stops it.
 * onMeasure uses a 100dp default for wrap-content style sizing.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class RotateProgressView extends View {
    private Context mContext;
    private Paint mPaint;
    private int mColor;
    private int mWidth;
    private int mCount;
    private int mMaxCount;

    public RotateProgressView(Context context) {
        this(context, null);
    }

    public RotateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mColor = ContextCompat.getColor(mContext, android.R.color.white);
        mWidth = dp2px(1.5f);
        mCount = 0;
        mMaxCount = 12;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mWidth);
        mPaint.setColor(mColor);

        // The tick loop starts in the constructor and restarts on attach. Each tick schedules the
        // next one.
        mHandler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = dp2px(100);
        int width, height;
        // AT_MOST, as with wrap_content, takes the 100dp default even when the parent allows less;
        // EXACTLY and UNSPECIFIED use the size from the spec.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = defaultSize;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = defaultSize;
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
        // Twelve spokes 30 degrees apart; mCount shifts the whole pattern by one spoke per tick.
        float degree = 360.0f / mMaxCount;
        float startAngle = mCount * degree;
        canvas.rotate(startAngle);
        for (int i = 0; i < mMaxCount; i++) {
            // Opacity falls linearly using integer math: the first spoke gets 255 - 21 = 234 and
            // the twelfth gets 255 - 255 = 0, so the last spoke is invisible.
            mPaint.setAlpha(255 - (i + 1) * 255 / mMaxCount);
            // Each spoke runs along the rotated x axis from a quarter of the width out to the edge
            // minus one stroke width, leaving room for the round cap.
            canvas.drawLine(getWidth() / 4.0f, 0, getWidth() / 2.0f - mWidth, 0, mPaint);
            // Rotating backwards puts each fainter spoke counter-clockwise of the brighter one,
            // which forms a trailing tail.
            canvas.rotate(-degree);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Schedules the next tick before doing this tick's work, so the loop runs until
                // removeMessages(1) is called; mCount wraps from 12 back to 0.
                mHandler.sendEmptyMessageDelayed(1, 75);
                mCount++;
                if (mCount >= mMaxCount) {
                    mCount = 0;
                }
                invalidate();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing pending ticks first keeps only one chain running, because the constructor has
        // already queued one.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no ticks run while the view is detached.
        mHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
