/*
 * Draws one column of a temperature record chart. The column holds a dot at its horizontal centre,
 * whose height maps a Celsius reading onto a band from 32 to 42 degrees, and half-segments of the
 * chart line that run toward the previous and next readings. It can also draw a time label and a
 * date label below the band, and a value label above the dot. The caller passes sizes, readings,
 * the date and the flags through the setters, and onDraw turns them into y positions on each pass.
 * onMeasure supplies the width that fixes the centre x.
 */
package com.solretro.moduleblethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.solretro.moduleblethermometer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempInstrumentRecordItemView extends View {


    /**
     * Clamp limits of the vertical scale in degrees Celsius; each degree takes one mLineHeight.
     */
    private final int TEMP_MAX = 42;
    private final int TEMP_MIN = 32;
    private float mViewWidth, mViewHeight;
    private Paint mPaint, mTextPaint;
    private Context mContext;
    private float mMarginTop, mLineHeight;
    private float mCurTempC;
    private float mPrevTemp, mNextTemp;
    private float mCurY, mPrevY, mNextY;
    private float mCurX;
    private String mCurDate, mShowTemp;
    /**
     * mDrawTime starts true, but the other Boolean flags start null and are unboxed during
     * drawing, so they need setting before the view first draws.
     */
    private Boolean mDrawLeft, mDrawRight, mDrawTemp, mDrawTime = true, mDrawDate;
    private boolean mTempStatus = false;
    private int mUnit = 0;


    public TempInstrumentRecordItemView(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The y values are worked out again on every draw, so a setter's new value shows on the
        // next redraw.
        mCurY = getYByTemp(mCurTempC);
        mPrevY = getYByTemp(mPrevTemp);
        mNextY = getYByTemp(mNextTemp);
        drawLine(canvas);
        drawCircle(canvas);
        if (mDrawTime) {
            drawDate(canvas);
        }
        if (mDrawTemp) {
            drawTemp(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
        // Every element of the column is centred on this x.
        mCurX = mViewWidth / 2;
    }

    private void drawLine(Canvas canvas) {
        //先绘制图表的线
        mPaint.setColor(getResources().getColor(R.color.colorLine));
        mPaint.setStrokeWidth(dp2px(1));
        if (this.mDrawLeft) {
            // The left half starts at the left edge, at the height halfway between the previous
            // dot and this one. For example, prevY 200 and curY 260 start it at 230. The
            // neighbouring column's right half ends at that same height on its right edge, so the
            // two segments meet.
            canvas.drawLine(0, (mPrevY + mCurY) / 2, mCurX, mCurY, mPaint);
        }
        if (this.mDrawRight) {
            canvas.drawLine(mCurX, mCurY, mViewWidth, (mNextY + mCurY) / 2, mPaint);
        }
    }

    private void drawCircle(Canvas canvas) {
        mPaint.setStrokeWidth(2);
        if (mTempStatus) {
            mPaint.setColor(getResources().getColor(R.color.ailink38colorNormal));
        } else {
            mPaint.setColor(getResources().getColor(R.color.ailink38colorHigh));
        }
        // The paint style is FILL, so this draws a solid dot of 4dp radius. It is drawn after the
        // line, so it covers the line ends.
        canvas.drawCircle(mCurX, mCurY, dp2px(4), mPaint);
    }


    private void drawDate(Canvas canvas) {
        mTextPaint.setTextSize(dp2px(11));
        mTextPaint.setColor(getResources().getColor(R.color.colorFont3));
        // mCurDate has the form "MM-dd HH:mm". Splitting it at the space gives the time at index 1
        // and the date at index 0. The time sits 14dp below the 32-degree baseline and the date
        // sits 24dp below it, both centred on mCurX.
        canvas.drawText(this.mCurDate.split(" ")[1], this.mCurX, dp2px(this.mLineHeight * 11 + this.mMarginTop + 14), mTextPaint);
        if (mDrawDate) {
            canvas.drawText(this.mCurDate.split(" ")[0], this.mCurX, dp2px(this.mLineHeight * 11 + this.mMarginTop + 24), mTextPaint);
        }
    }

    private void drawTemp(Canvas canvas) {
        mTextPaint.setTextSize(dp2px(14));
        if (mTempStatus) {
            mTextPaint.setColor(getResources().getColor(R.color.ailink38colorNormal));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.ailink38colorHigh));
        }
        String uTemp = mUnit == UNIT_F ? "℉" : "℃";
        // mShowTemp is drawn as given, with the unit sign added, 18dp above the dot.
        canvas.drawText(String.format(Locale.US, "%s%s", this.mShowTemp, uTemp), this.mCurX, mCurY - dp2px(18), mTextPaint);
    }


    private final int UNIT_C = 0;
    private final int UNIT_F = 1;


    /**
     * The baseline at marginTop + 11 lines is the 32-degree position, and y rises by one line per
     * degree, clamped to 32..42. For example, with density 1, marginTop 20 and lineHeight 30, the
     * base is 350 and 37 degrees maps to 350 - 5*30 = 200.
     */
    private float getYByTemp(float temp) {
        if (temp <= TEMP_MIN) {
            return dp2px(this.mMarginTop + this.mLineHeight * 11);
        } else if (temp >= TEMP_MAX) {
            return dp2px(this.mMarginTop + this.mLineHeight * 11) - (TEMP_MAX - TEMP_MIN) * dp2px(this.mLineHeight);
        } else
            return dp2px(this.mMarginTop + this.mLineHeight * 11) - (temp - TEMP_MIN) * dp2px(this.mLineHeight);
    }

    public void setCurTempC(float curTemp) {
        this.mCurTempC = curTemp;
    }

    public void setShowTemp(String showTemp) {
        this.mShowTemp = showTemp;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    public void setPrevTemp(float temp) {
        this.mPrevTemp = temp;
    }

    public void setNextTemp(float temp) {
        this.mNextTemp = temp;
    }

    public void setCurDate(Date date) {
        // Locale.US keeps the digits ASCII and leaves one space for drawDate to split on.
        this.mCurDate = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
    }

    public void setDrawTemp(Boolean drawTemp) {
        this.mDrawTemp = drawTemp;
        // Only setDrawTemp and setDrawTime request a redraw. The other setters only store their
        // value.
        invalidate();
    }


    public void setDrawDate(Boolean drawDate) {
        this.mDrawDate = drawDate;
    }


    public void setDrawTime(Boolean drawTime) {
        this.mDrawTime = drawTime;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.mLineHeight = lineHeight;
    }


    public void setMarginTop(float marginTop) {
        this.mMarginTop = marginTop;
    }


    public void setDrawLeft(Boolean drawLeft) {
        this.mDrawLeft = drawLeft;
    }


    public void setDrawRight(Boolean drawRight) {
        this.mDrawRight = drawRight;
    }

    public void setTempStatus(boolean tempStatus) {
        this.mTempStatus = tempStatus;
    }


    private void initPaint() {
        //初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Convert dp to px
     */
    private int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 4dp at density 2.75 gives 11 + 0.5, which
        // truncates to 11.
        return (int) (dp * scale + 0.5f);
    }

}
