/*
 * Draws nothing until start() creates a repeating, linear animator that moves mPhase from 0 to 1
 * every 2.4 s and redraws on each frame. Each ring's radius is the phase shifted by a third per
 * ring, so the rings are always spread out evenly. stop() cancels and drops the animator, which
 * also ends drawing, and detaching from the window calls it.
 */
package com.normevik.modulebase.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ripple: while started, three rings grow from the centre and fade as they reach the edge.
 */
public class WaterWaveView extends View {

    private static final int WAVES = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#1B9BF0"));
    }

    public void start() {
        // A second start while running is ignored, so only one animator drives the phase.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2400);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPhase = 0;
        invalidate();
    }

    public boolean isRunning() {
        return mAnimator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVES; i++) {
            // At phase 0.5 the rings are at 0.5, 0.833 and 0.167 of the radius; the modulo wraps
            // an outgrown ring back to the centre.
            float part = (mPhase + i / (float) WAVES) % 1f;
            // Alpha falls linearly from 153 at the centre to 0 at the edge.
            mPaint.setAlpha((int) (255 * (1 - part) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * part, mPaint);
        }
    }
}
