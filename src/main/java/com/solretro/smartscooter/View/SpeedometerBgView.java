/*
 * Uses the same START, SWEEP and MAX as SpeedometerView, so its scale lines up with that view's
 * arc and pointer. It strokes the outer arc, then walks 0 to MAX in steps of 5, drawing a tick at
 * each step and a number at every tenth value.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dial's face behind SpeedometerView: the scale from 0 to SpeedometerView.MAX with a tick every
 * 5 and a number every 10.
 */
public class SpeedometerBgView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedometerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99FFFFFF);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.92f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r * 0.02f);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), SpeedometerView.START, SpeedometerView.SWEEP, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r * 0.1f);
        for (int v = 0; v <= SpeedometerView.MAX; v += 5) {
            // Canvas angles run clockwise from 3 o'clock: 0 lies at 150 degrees (lower left), 25
            // at 150 + 240 x 25 / 50 = 270 (top), and 50 at 390 (lower right).
            double a = Math.toRadians(SpeedometerView.START + SpeedometerView.SWEEP * v / SpeedometerView.MAX);
            // Ticks at multiples of 10 start at 0.86 r, so they are longer than the others, which
            // start at 0.92 r.
            float inner = v % 10 == 0 ? r * 0.86f : r * 0.92f;
            canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
                    cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, mPaint);
            if (v % 10 == 0) {
                // Numbers sit inside the ticks at 0.74 r, lowered by 0.04 r because text is drawn
                // from its baseline.
                canvas.drawText(String.valueOf(v), cx + (float) Math.cos(a) * r * 0.74f, cy + (float) Math.sin(a) * r * 0.74f + r * 0.04f, mPaint);
            }
        }
    }
}
