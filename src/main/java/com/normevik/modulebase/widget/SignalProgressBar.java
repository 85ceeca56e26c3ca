/*
 * Splits the width into five equal slots, each holding one bar that reaches the bottom. setValue
 * clamps its input and repaints.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five signal bars rising from left to right; the first setValue(1..5) of them are lit.
 */
public class SignalProgressBar extends View {

    private static final int BARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mValue;

    public SignalProgressBar(Context context) {
        super(context);
    }

    public SignalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        // Out-of-range input is clamped: -2 lights no bar and 9 lights all five.
        mValue = Math.max(0, Math.min(BARS, value));
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        // A quarter of each slot is left empty, half on each side, to separate neighbouring bars.
        float gap = slot / 4;
        for (int i = 0; i < BARS; i++) {
            // Bar i starts (4 - i) fifths from the top, so on a 100 px tall view the tops are at
            // 80, 60, 40, 20 and 0.
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            mPaint.setColor(i < mValue ? Color.parseColor("#1B9BF0") : Color.parseColor("#D8D8D8"));
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, getHeight(), mPaint);
        }
    }
}
