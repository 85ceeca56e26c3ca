package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc of dotted ticks: the share given by setProgress (0-100) in the progress colour,
 * the rest in the background colour, with the percentage in the middle.
 */
public class ArcProgressBar extends View {

    private static final int TICKS = 54;
    private static final float START = 135f;
    private static final float SWEEP = 270f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgressColor = Color.parseColor("#1B9BF0");
    private int mBgColor = Color.parseColor("#E5E5E5");
    private int mProgress;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24 * density);
    }

    public void setmDottedDefaultColor(int progressColor, int bgColor) {
        mProgressColor = progressColor;
        mBgColor = bgColor;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) - mPaint.getStrokeWidth();
        float inner = outer * 0.85f;
        int lit = Math.round(mProgress * TICKS / 100f);
        for (int i = 0; i <= TICKS; i++) {
            double angle = Math.toRadians(START + SWEEP * i / TICKS);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            mPaint.setColor(i < lit || (lit == TICKS && i == TICKS) ? mProgressColor : mBgColor);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, mPaint);
        }
        mTextPaint.setColor(mProgressColor);
        canvas.drawText(mProgress + "%", cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
