package com.normevik.modulehygrothermograph.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range slider: the thumb nearest the touch follows it; onClick on down, onSelect(max, min)
 * while moving and on up, then onCancel. The high value is written above its thumb and the low value
 * below its own, as given (the Setting tab gives them in the unit it shows).
 */
public class SelectSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private int rangMin = 0, rangMax = 100;
    private int minValue = 0, maxValue = 100;
    private boolean isMoveMax;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int max, int min);

        void onClick();

        void onCancel();
    }

    public SelectSeekBar(Context context) {
        this(context, null);
    }

    public SelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(padding / 5f);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectRangValue(int min, int max) {
        rangMin = min;
        rangMax = max;
        invalidate();
    }

    public void setSelectValue(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        invalidate();
    }

    private float toX(int value) {
        return padding + (getWidth() - 2f * padding) * (value - rangMin) / (rangMax - rangMin);
    }

    private int toValue(float x) {
        int value = Math.round(rangMin + (x - padding) * (rangMax - rangMin) / (getWidth() - 2f * padding));
        return Math.max(rangMin, Math.min(rangMax, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
        canvas.drawLine(padding, y, getWidth() - padding, y, paint);
        paint.setColor(Color.rgb(10, 118, 235));
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        canvas.drawCircle(toX(minValue), y, padding / 3f, paint);
        canvas.drawCircle(toX(maxValue), y, padding / 3f, paint);
        canvas.drawText(String.valueOf(maxValue), toX(maxValue), y - padding / 2f, textPaint);
        canvas.drawText(String.valueOf(minValue), toX(minValue), y + padding / 2f + textPaint.getTextSize(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoveMax = Math.abs(value - maxValue) <= Math.abs(value - minValue);
                if (onSelectListener != null) {
                    onSelectListener.onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (isMoveMax) {
                    maxValue = Math.max(value, minValue);
                } else {
                    minValue = Math.min(value, maxValue);
                }
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(maxValue, minValue);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onSelectListener.onCancel();
                    }
                }
                break;
        }
        return true;
    }
}
