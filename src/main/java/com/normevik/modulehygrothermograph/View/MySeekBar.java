/*
 * Draws a horizontal slider with min and max labels at its ends, a grey track, a blue filled part
 * and a round thumb with the current integer value above it. setX turns selectValue into a thumb x
 * using the pixels-per-unit factor set in onMeasure or setSelectRangValue, and dragging turns x
 * back into a value. A drag counts only when it starts near the thumb, and OnSelectListener hears
 * the touch start, the chosen value and the end.
 */
package com.normevik.modulehygrothermograph.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class MySeekBar extends View {
    private Context mContext;
    private Paint paint;
    private int width;
    private int height;
    private int drawWidth;
    private int middleHeight;
    private int cirRadius;
    private int bgHeight;
    private int bgColor;
    private int selectColor;
    private int min = 0, max = 100;
    private int selectValue = 50;
    /**
     * Thumb centre in view pixels, kept in step with selectValue by setX and by dragging.
     */
    float selectX = 0;
    private int padding;
    private int textWidth;
    private int textHeight;
    private int textColor;
    private boolean isClickMax;
    private int startDrawWidth = 0;
    private OnSelectListener onSelectListener;
    /**
     * Track pixels per unit of value, derived from drawWidth and the span max - min.
     */
    private float partValue;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        paint.setTextSize(dp2px(16));
        cirRadius = dp2px(5);
        bgHeight = dp2px(3);
        bgColor = Color.rgb(0xf2, 0xf2, 0xf2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(bgHeight);
        padding = dp2px(15);
        textWidth = getTextWidth(paint, "999");
        textHeight = getTextHeight(paint, "999");
        textColor = Color.rgb(187, 187, 187);
        selectColor = Color.rgb(10, 118, 235);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The track starts 1.25 text widths after the padding and ends 1.5 text widths plus the
        // padding before the right edge. Example: padding 30 and textWidth 30 give a start of 67
        // and drawWidth = width - 142.
        startDrawWidth = padding + textWidth + (textWidth >> 2);
        drawWidth = width - startDrawWidth - padding - textWidth - (textWidth / 2);
        middleHeight = height >> 1;
        partValue = drawWidth * 1f / (max - min);
        setX();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawLine(startDrawWidth, middleHeight, startDrawWidth + drawWidth, middleHeight, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // When min is 0, its label is moved right by half a text width, which is used as a nudge
        // for a one-digit label.
        canvas.drawText(min + "", min == 0 ? padding + (textWidth >> 1) : padding, middleHeight + textHeight / 3, paint);
        canvas.drawText(max + "", drawWidth + startDrawWidth + dp2px(5), middleHeight + textHeight / 3, paint);

        paint.setColor(selectColor);
        // The value text is centred over the thumb, two radii above the track line.
        canvas.drawText(selectValue + "", selectX - getTextWidth(paint, selectValue + "") / 2, middleHeight - (cirRadius * 2), paint);
        canvas.drawLine(startDrawWidth, middleHeight, selectX, middleHeight, paint);
        canvas.drawCircle(selectX, middleHeight, cirRadius, paint);
    }

    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    private int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    /**
     * Expects max greater than min, since the span divides the track width. Before the first
     * measure drawWidth is 0, so partValue is 0 until onMeasure recomputes it.
     */
    public void setSelectRangValue(int min, int max) {
        this.min = min;
        this.max = max;
        partValue = drawWidth * 1f / (max - min);
        setX();
        invalidate();
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
        setX();
        invalidate();
    }

    /**
     * Example: range 0 to 100 with drawWidth 500 gives partValue 5, so a value of 50 puts the
     * thumb 250 px past startDrawWidth.
     */
    private void setX() {
        if (min < 0) {
            selectX = partValue * (selectValue - min) + textWidth + padding + (textWidth >> 2);
        } else {
            selectX = partValue * (selectValue - min) + textWidth + padding + (textWidth >> 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within 50 px of the thumb arms dragging; onClick fires for any press.
                if (x <= selectX + 50 && x >= selectX - 50) {
                    isClickMax = true;
                }
                if (onSelectListener != null) onSelectListener.onClick();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isClickMax) {
                    // Positions past either end of the track clamp the value to min or max.
                    if (x <= startDrawWidth) {
                        selectValue = min;
                        selectX = startDrawWidth;
                    } else if (x >= startDrawWidth + drawWidth) {
                        selectValue = max;
                        selectX = startDrawWidth + drawWidth;
                    } else {
                        selectX = x;
                        if (min < 0) {
                            // The cast truncates, so x = startDrawWidth + 252 with partValue 5
                            // gives 50.4, which becomes 50.
                            selectValue = (int) ((x - (padding + textWidth + (textWidth >> 2))) / partValue) + min;
                        } else {
                            selectValue = (int) ((x - (padding + textWidth + (textWidth >> 2))) / partValue) + min;
                        }
                    }

                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onSelect fires only after an armed drag. onCancel always fires, and the flag is
                // cleared for the next gesture.
                if (onSelectListener != null && isClickMax) {
                    onSelectListener.onSelect(selectValue);
                }
                if (onSelectListener != null) onSelectListener.onCancel();
                isClickMax = false;
                break;
        }
        return true;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int value);

        void onClick();

        void onCancel();
    }

}
