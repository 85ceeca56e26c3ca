/*
 * Draws a slide-to-confirm bar and turns drags into slide callbacks. The bar is a rounded track
 * with a centred label, an arrow near the right end and a thumb icon the user drags from the left
 * end. Touch events move moveX, and onDraw paints the track, label, red fill and thumb from it.
 * Reaching the right end fires onSlideEnd once and holds the thumb there until restart. Letting go
 * short of the end snaps the thumb back and fires onCancel.
 */
package com.solretro.smartscooter.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solretro.smartscooter.R;

public class EndSeekBarView extends View {


    private Paint paint;

    private int lineHeight;
    private int textColorD;
    private int bgColor;
    private int width;
    private int height;
    private int textWidth;
    private int slideColor;
    private int padding;
    private String textStr = "结束";
    private float moveX;
    private Context mContext;
    private Bitmap go;
    /**
     * Set only when a press lands within 50 px of the thumb's resting x, so moves that start
     * elsewhere leave the thumb where it is.
     */
    private boolean isCanMove;
    /**
     * Makes onSlideEnd fire at most once per press that grabs the thumb; each such press sets it
     * to true again.
     */
    private boolean endOne = true;
    private SlideListener slideListener;
    private Bitmap arrow;

    public EndSeekBarView(Context context) {
        this(context, null);
    }

    public EndSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The round cap turns each thick drawLine into a pill shape. It also extends the track
        // half a stroke width past both end points.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(dp2px(20));
        lineHeight = dp2px(60);
        paint.setStrokeWidth(lineHeight);
        bgColor = Color.rgb(0x29, 0x2f, 0x3b);
        textColorD = 0xffffffff;
        slideColor = Color.rgb(0xff, 0x40, 0x40);
        paint.setColor(bgColor);

        // Thumb centre x at rest and the inset of both track ends.
        padding = dp2px(35);
        moveX = padding;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EndView);
        // keep the default title when the attribute is not set
        String title = t.getString(R.styleable.EndView_titile);
        if (title != null) {
            textStr = title;
        }
        t.recycle();
        go = BitmapFactory.decodeResource(getResources(), R.mipmap.ailink_electric_scoote_end_ride_ic, null);
        arrow = BitmapFactory.decodeResource(getResources(), R.mipmap.ailink_electric_scoote_arrow_ic, null);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgColor);
        paint.setStrokeWidth(lineHeight);
        //背景
        canvas.drawLine(padding, height >> 1, width - padding, height >> 1, paint);
        canvas.drawBitmap(arrow, width - padding * 1.8f, height / 2f - arrow.getHeight() / 2, paint);
//       文字
        textWidth = getTextWidth(paint, textStr);
        paint.setColor(textColorD);
        canvas.drawText(textStr, (width >> 1) - (textWidth >> 1), (height >> 1) + 25, paint);
        //线
        if (moveX != padding) {
            paint.setColor(slideColor);
            canvas.drawLine(padding, height >> 1, moveX, height >> 1, paint);
        }
        //图标
        canvas.drawBitmap(go, moveX - go.getWidth() / 2, (height >> 1) - (go.getHeight() / 2), paint);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    /**
     * Adds each glyph's width rounded up, so the total can only meet or exceed the sum of the raw
     * widths; null or empty text gives 0.
     */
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

    /**
     * Must be set before touches arrive, because every callback below is invoked without a null
     * check.
     */
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit zone is padding ± 50 px; for example, with padding 100 a press at x 140
                // grabs the thumb and one at x 160 does not.
                if (x <= padding + 50 && x >= padding - 50) {
                    isCanMove = true;
                    endOne = true;
                } else {
                    isCanMove = false;
                }

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A thumb already pinned at the end stays there after release until restart is
                // called.
                if (moveX < width - padding) {
                    moveX = padding;
                    slideListener.onCancel();
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    moveX = x;
                    // Uses the raw touch x before any clamping and truncates. For example, x 540
                    // in width 1080 gives 50, and a finger past either edge can give a value below
                    // 0 or above 100.
                    slideListener.onProgress((int) (moveX / width * 100));
                    // Snaps to the end once within 50 px of it, so the finger never has to reach
                    // the exact end point.
                    if (moveX >= width - padding - 50) {
                        moveX = width - padding;
                         if(endOne) {
                             endOne = false;
                             slideListener.onSlideEnd();
                         }
                    } else if (moveX <= padding) {
                        moveX = padding;
                        slideListener.onCancel();
                    }
                }
                invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Leaves endOne as it is; it resets on the next press that grabs the thumb.
     */
    public void restart(){
        moveX = padding;
        invalidate();
    }

    public interface SlideListener {
        void onSlideEnd();

        void onProgress(int progress);

        void onCancel();
    }

}
