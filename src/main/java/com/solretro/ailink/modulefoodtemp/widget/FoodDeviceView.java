/*
 * Draws a half-circle temperature gauge: a gray track over the upper half, eleven tick marks, a
 * gradient arc whose sweep is the current value as a share of the maximum, and below them either
 * an alert icon or a caption with the temperature and its unit. The setters only store values, so
 * callers follow them with refresh() to redraw. onSizeChanged builds the arc bounds and the
 * gradient that onDraw uses, so drawing depends on a size having been set first. A touch that ends
 * stores its point, and the next onDraw tests it against the icon bounds to fire
 * OnSelectListener.onStopAlert.
 */
package com.solretro.ailink.modulefoodtemp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;

public class FoodDeviceView extends View {
    private Context mContext;

    private Paint mPaint;       // 画笔

    /**
     * Last touch-up point, -1 when none is pending; onDraw resets both to -1 once the point lands
     * on the alert icon, so one tap fires the listener once.
     */
    private float mUpX = -1;
    private float mUpY = -1;

    private int mColorGray;     // 灰色
    private int mColorStart;
    private int mColorEnd;
    private int mColorGrayFont;
    private int mColorBlackFont;

    private RectF mRectF;

    private int mCenterX;       // 中心点x坐标
    private int mCenterY;       // 中心点y坐标
    /**
     * With a maximum of 0 or less the progress arc is not drawn, since its sweep stays 0.
     */
    private float mMaxValue = 0;
    private float mCurValue = 0;

    private SweepGradient mSweepGradient;

    private Bitmap mImgAlert;

    private boolean mIsAlert = false;

    /**
     * "--" marks a missing reading: the number is not shifted left and the unit is not drawn.
     */
    private String mTemp = "130";
    private String mTempUnit = "";

    public FoodDeviceView(Context context) {
        this(context, null);
    }

    public FoodDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mColorGray = ContextCompat.getColor(mContext, R.color.food_color_device_gray);
        mColorStart = ContextCompat.getColor(mContext, R.color.food_color_btn_start);
        mColorEnd = ContextCompat.getColor(mContext, R.color.food_color_btn_end);
        mColorGrayFont = ContextCompat.getColor(mContext, R.color.food_color_gray_font);
        mColorBlackFont = ContextCompat.getColor(mContext, R.color.food_color_black_font);

        mImgAlert = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foodtem_home_alarm_icon2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 100dp for a side only under AT_MOST (wrap_content); EXACTLY and
        // UNSPECIFIED use the given size.
        int width = dp2px(100);
        int height = dp2px(100);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = getWidth() / 2;
        // The gauge center sits 5dp above the bottom edge, so the upper half-circle fills the
        // view's height.
        mCenterY = getHeight() - dp2px(5);
        // The bounds run from 5dp to 2h - 17.5dp vertically, so their center is h - 6.25dp, close
        // to mCenterY; e.g. w = h = 200px at density 1 gives radii 95 and 188.75, an ellipse, and
        // the track is circular only when h is w/2 + 6.25dp.
        mRectF = new RectF(dp2px(5), dp2px(5), w - dp2px(5), 2 * h - dp2px(17.5f));
        int[] colors = {mColorEnd, mColorStart, mColorStart, mColorEnd};  // 渐变颜色
        // SweepGradient positions run clockwise from 3 o'clock, so 0.5 is 9 o'clock and 1 is 3
        // o'clock again: the visible upper arc shades from mColorStart at its left end to
        // mColorEnd at its right end, and the 0 to 0.05 band lies below the center where nothing
        // is drawn.
        float[] positions = {0, 0.05f, 0.5f, 1};  // 渐变相对位置
        mSweepGradient = new SweepGradient(mCenterX, mCenterY, colors, positions);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColorGray);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // 灰色背景
        mPaint.setStrokeWidth(dp2px(10f));
        // Start 180 with sweep 180 runs clockwise from 9 o'clock through 12 to 3 o'clock, the
        // upper half.
        canvas.drawArc(mRectF, 180, 180, false, mPaint);

        // 刻度
        mPaint.setStrokeWidth(dp2px(2f));
        // Ticks run from w/2 - 17.5dp to w/2 - 22.5dp, 5dp long just inside the track; they follow
        // a circle around the center even when the track is elliptical.
        int lineRadius = getWidth() / 2 - dp2px(17.5f);
        int lineRadius2 = getWidth() / 2 - dp2px(22.5f);
        // Angles 0, -18 ... -180 split the half-circle into ten steps; negative angles land above
        // the center because screen y grows downward, so i = 0 is the right end and i = 10 the
        // left end.
        for (int i = 0; i < 11; i++) {
            float x1 = getXByAngle(mCenterX, lineRadius, i * -18);
            float y1 = getYByAngle(mCenterY, lineRadius, i * -18);
            float x2 = getXByAngle(mCenterX, lineRadius2, i * -18);
            float y2 = getYByAngle(mCenterY, lineRadius2, i * -18);
            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }

        float angle = 0;
        if (mMaxValue > 0) {
            // The sweep is the value's share of 180 degrees, e.g. 65 of 130 gives 90 and the arc
            // stops at 12 o'clock; a negative current value gives a negative sweep, which the
            // angle > 0 check below leaves undrawn.
            angle = mCurValue / mMaxValue * 180;
        }
        if (mMaxValue > 0 && mCurValue > mMaxValue) {
            angle = 180f;
        }
        if (!FoodUtil.isAvailableTemp(mCurValue)
                || !FoodUtil.isAvailableTemp(mMaxValue)) {
            // 若没有有效值，本进度条停在最左边
            angle = 0;
        }
        mPaint.setStrokeWidth(dp2px(10f));
        // While set, the shader replaces the gray color; clearing it after the arc keeps the icon
        // and text below from being painted with the gradient.
        mPaint.setShader(mSweepGradient);
        if (angle > 0) {
            canvas.drawArc(mRectF, 180, angle, false, mPaint);
        }
        mPaint.setShader(null);

        if (mIsAlert) {
            // The icon is centered horizontally with its bottom 2.5dp below the view's bottom
            // edge, and the same bounds serve as its tap area.
            float alertLeft = getWidth() / 2f - mImgAlert.getWidth() / 2f;
            float alertTop = getHeight() - mImgAlert.getHeight() + dp2px(2.5f);
            float alertRight = alertLeft + mImgAlert.getWidth();
            float alertBottom = alertTop + mImgAlert.getHeight();
            canvas.drawBitmap(mImgAlert, alertLeft, alertTop, mPaint);
            // The hit test runs during drawing: the touch-up calls invalidate(), and this redraw
            // fires onStopAlert when the stored point is inside the icon; a point outside stays
            // stored.
            if (mUpX >= alertLeft && mUpX <= alertRight
                    && mUpY >= alertTop && mUpY <= alertBottom) {
                mUpY = -1;
                mUpX = -1;
                if (mOnSelectListener != null) {
                    mOnSelectListener.onStopAlert();
                }
            }
        } else {
            // 描述文字
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(1);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float x = getWidth() / 2f;
            float y = getHeight() * 0.65f;
            mPaint.setColor(mColorGrayFont);
            mPaint.setTextSize(dp2px(15));
            canvas.drawText(mContext.getString(R.string.food_internal), x, y + getBaseline(), mPaint);

            // 温度数字
            if (mTempUnit != null && mTemp != null && !mTemp.equals("--")) {
                x -= dp2px(5);
            }
            mPaint.setColor(mColorBlackFont);
            mPaint.setTextSize(dp2px(22));
            if (mTemp == null) {
                // Written back to the field, so "--" stays until setTemp is called again.
                mTemp = "--";   // 异常处理
            }
            y = getHeight() * 0.95f;
            canvas.drawText(mTemp, x, y + getBaseline(), mPaint);

            // 单位
            x += mPaint.measureText(mTemp) / 2 + dp2px(2);
            y = getHeight() * 0.9f;
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(dp2px(15));
            // mTemp cannot be null here because of the replacement above.
            if (mTempUnit != null && !mTemp.equals("--")) {
                canvas.drawText(mTempUnit, x, y + getBaseline(), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view; ACTION_CANCEL is
        // handled like ACTION_UP, so a cancelled gesture ending over the icon also stops the
        // alert.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mUpX = event.getX();
                mUpY = event.getY();
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * These setters do not redraw; call refresh() after changing them.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public void setCurValue(float curValue) {
        mCurValue = curValue;
    }

    public void setAlert(boolean isAlert) {
        mIsAlert = isAlert;
    }

    public void setTemp(String temp) {
        mTemp = temp;
    }

    public void setTempUnit(String unit) {
        mTempUnit = unit;
    }

    public void refresh() {
        invalidate();
    }

    private int calcBaseline() {
        int baseline = (int) ((mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top) / 2 - mPaint.getFontMetrics().bottom);
        return baseline;
    }

    /**
     * Polar to screen coordinates in degrees, e.g. -90 degrees at radius R gives (x, y - R),
     * straight above the center.
     */
    private float getXByAngle(float x, float R, float degrees) {
        return (float) (x + R * Math.cos(degrees * Math.PI / 180));
    }

    private float getYByAngle(float y, float R, float degrees) {
        return (float) (y + R * Math.sin(degrees * Math.PI / 180));
    }

    /**
     * 通过触摸坐标以原点为圆心求在圆上的角度值
     *
     * @param centerX 圆心位置坐标X
     * @param centerY 圆心位置坐标Y
     * @param xInView 触摸位置坐标X
     * @param yInView 触摸位置坐标Y
     * @return [0 ~ 360)
     */
    private float getAngleByXY(float centerX, float centerY, int xInView, int yInView) {
        //以弧度返回该(y / x)的反正切值。
        double radian = Math.atan2(yInView - centerY, xInView - centerX);
        //拿到角度值
        float angle = (float) Math.toDegrees(radian);
        // atan2 yields (-180, 180], so a point straight above the center (-90) becomes 270.
        if (angle < 0) {
            angle = 360 + angle;
        }
        return angle;
    }

    /**
     * Rounds to the nearest pixel, e.g. 17.5dp at density 2.75 is 48.125 + 0.5, truncated to 48.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Receives onStopAlert when a tap ends on the alert icon while it is shown.
     */
    public interface OnSelectListener {
        void onStopAlert();
    }
}
