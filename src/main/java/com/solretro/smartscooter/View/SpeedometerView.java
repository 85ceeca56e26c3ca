package com.solretro.smartscooter.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ride screen's dial: an arc filled up to the speed, and the pointer image turned to it (the
 * pointer drawn upright stands at half the scale). setValueAnimator moves there smoothly, the speed
 * text following; startAnimator sweeps from 0 up to the speed when a ride starts, endAnimator stops
 * a move.
 */
public class SpeedometerView extends View {
    static final int MAX = 50;
    static final float START = 150, SWEEP = 240;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView mPointer;
    private TextView mSpeed;
    private float mValue;
    private ValueAnimator mAnimator;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF2D8CF0);
    }

    public void setImageView(ImageView pointer, TextView speed) {
        mPointer = pointer;
        mSpeed = speed;
        setValue(mValue);
    }

    public void setValue(float value) {
        mValue = Math.max(0, Math.min(MAX, value));
        if (mPointer != null) {
            mPointer.setRotation(SWEEP * mValue / MAX - SWEEP / 2);
        }
        invalidate();
    }

    public void setValueAnimator(float value) {
        animateTo(mValue, value);
    }

    private void animateTo(float from, float to) {
        endAnimator();
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(a -> {
            setValue((float) a.getAnimatedValue());
            if (mSpeed != null) {
                mSpeed.setText(String.valueOf((int) (float) a.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }

    public void startAnimator() {
        animateTo(0, mValue);
    }

    public void endAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        mPaint.setStrokeWidth(r * 0.08f);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), START, SWEEP * mValue / MAX, false, mPaint);
    }
}
