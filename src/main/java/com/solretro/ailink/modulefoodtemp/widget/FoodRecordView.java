/*
 * Plots a list of FoodTempRecord as smooth curves over time: internal temperature in red and,
 * unless disabled, ambient temperature in green, with nine faint grid lines, a dashed line at the
 * target temperature, and a tapped-point marker with a small popup of time and values. Records
 * whose unit is not 0 go through FoodUtil.getCByF before being scaled between mMinTemp and
 * mMaxTemp inside the band mRect, while every label is converted with FoodUtil.getTemp to the unit
 * from SPFood.getTempUnit(). The time axis spans the last record's createTime to its dataTime
 * across the full width. Setters only store values, so the caller must invalidate; a touch x
 * stored by onTouchEvent is matched to a record in the next onDraw.
 */
package com.solretro.ailink.modulefoodtemp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.normevik.greendaolib.bean.FoodTempRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FoodRecordView extends View {
    private Context mContext;

    private Paint mPaint;       // 画笔
    private Path mInternalPath;        // 实线
    private Path mAmbientPath;        // 实线
    private Path mPathDetail;

    /**
     * Held by reference and read as is on every draw; at least two entries are needed for anything
     * to appear.
     */
    private List<FoodTempRecord> mList;

    private RectF mRectDetail;
    private Rect mRect;

    /**
     * -1 means no pending touch; onDraw clears it once a record matches.
     */
    private float mUpX = -1;    // 滑动终点x坐标

    private int mColorGreen;
    private int mColorRed;
    private int mColorBlack;
    private int mColorWhite;


    private SimpleDateFormat mSDF;

    /**
     * Temperature range mapped onto mRect's height; with equal bounds every point is drawn at the
     * band's middle.
     */
    private float mMaxTemp = 300;
    private float mMinTemp = 0;

    public FoodRecordView(Context context) {
        this(context, null);
    }

    public FoodRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mInternalPath = new Path();
        mAmbientPath = new Path();
        mPathDetail = new Path();

        mColorGreen = ContextCompat.getColor(mContext, R.color.food_color_green);
        mColorRed = ContextCompat.getColor(mContext, R.color.food_color_alert);
        mColorBlack = Color.BLACK;
        mColorWhite = Color.WHITE;

        // Dashes of 5dp with 2dp gaps, used only for the target line.
        mPathEffect = new DashPathEffect(new float[]{dp2px(5), dp2px(2)}, 0);

        // A fixed locale keeps the HH:mm time text independent of the device's locale settings.
        mSDF = new SimpleDateFormat("HH:mm", Locale.US);
    }

    public void setList(List<FoodTempRecord> list) {
        mList = list;
    }

    /**
     * When false, the green curve, its marker dot and the ambient popup value are skipped and the
     * popup narrows to 45dp.
     */
    private boolean mDrawAmbient = true;

    public void setDrawAmbient(boolean b) {
        mDrawAmbient = b;
    }

    public void setMaxMin(float max, float min) {
        mMaxTemp = max;
        mMinTemp = min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
        // Curves and the target line are scaled into this band, 45dp below the top and 35dp above
        // the bottom; e.g. h = 300px at density 1 gives 45 to 265, height 220. Grid and marker
        // lines still use the full height.
        mRect = new Rect(0, dp2px(45), w, h - dp2px(35));
        // Allocated per size change and reused through set() on each draw.
        mRectDetail = new RectF(0, 0, 0, 0);
    }

    private PathEffect mPathEffect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two records nothing is drawn, not even the grid.
        if (mList == null || mList.size() <= 1) {
            return;
        }
        // Both ends of the time axis come from the last record: its createTime is the left edge
        // and its dataTime the right edge.
        long xMin = mList.get(mList.size() - 1).getCreateTime();
        long xMax = mList.get(mList.size() - 1).getDataTime();

        // 网格
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mColorBlack);
        mPaint.setAlpha(10);
        // Nine lines at tenths 1 through 9 of the width; alpha 10 of 255 keeps them faint, and the
        // restore afterwards lets later colors draw opaque.
        for (int i = 0; i < 9; i++) {
            float x = mRect.left + mRect.width() / 10f * (i + 1);
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        mPaint.setAlpha(255);


        float touchX = -1;
        float touchY1 = -1;
        float touchY2 = -1;

        float x = 0, y1 = 0, y2 = 0;
        float x2,y12,y22;
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            FoodTempRecord record = mList.get(i);
            // Time maps linearly onto the full width, e.g. 30s into a 120s span on 400px lands at
            // 100px.
            x2 = (record.getDataTime() - xMin) * 1f / (xMax - xMin) * getWidth();
            float internalTemp,ambientTemp;
            if(record.getTempUnit()==0){
                internalTemp = record.getInternalTemp();
                ambientTemp = record.getAmbientTemp();
            }else {
                internalTemp = FoodUtil.getCByF(record.getInternalTemp());
                ambientTemp = FoodUtil.getCByF(record.getAmbientTemp());
            }
            if (mMaxTemp != mMinTemp) {
                // Higher temperatures go up: range 0 to 300 and a value of 150 in a band with
                // bottom 265 and height 220 gives 265 - 110 = 155.
                y12 = mRect.bottom - (internalTemp - mMinTemp) / (mMaxTemp - mMinTemp) * mRect.height();
                y22 = mRect.bottom - (ambientTemp - mMinTemp) / (mMaxTemp - mMinTemp) * mRect.height();
            } else {
                y12 = mRect.bottom - mRect.height() / 2f;
                y22 = mRect.bottom - mRect.height() / 2f;
            }
            // The paths are fields reused across draws, so the first record resets them before the
            // new curve starts.
            if (i == 0) {
                mInternalPath.reset();
                mAmbientPath.reset();
                mInternalPath.moveTo(x2, y12);
                mAmbientPath.moveTo(x2, y22);
            } else {
                // Both control points sit at the horizontal midpoint between the previous and
                // current x, the first at the previous y and the second at the current y, so each
                // segment is an S-bend that leaves and enters each point horizontally.
                mInternalPath.cubicTo(x2 + (x - x2) / 2, y1, x2 + (x - x2) / 2, y12, x2, y12);
                mAmbientPath.cubicTo(x2 + (x - x2) / 2, y2, x2 + (x - x2) / 2, y22, x2, y22);

            }
            // The first record within 10dp of the touch x is chosen, and clearing mUpX stops later
            // records from matching; the choice is not stored, so a later redraw without a new
            // touch drops the marker.
            if (mUpX >= 0) {
                if (Math.abs(mUpX - x2) < dp2px(10)) {
                    mUpX = -1;
                    index = i;
                    touchX = x2;
                    touchY1 = y12;
                    touchY2 = y22;
                }
            }
            // Carries this point forward as the start of the next segment.
            x = x2;
            y1 = y12;
            y2 = y22;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(2.5f));
        mPaint.setColor(mColorRed);
        canvas.drawPath(mInternalPath, mPaint);

        if (mDrawAmbient) {
            mPaint.setColor(mColorGreen);
            canvas.drawPath(mAmbientPath, mPaint);
        }

        float targetTemp;
        // The target comes from the last record and is converted the same way as the curves, so it
        // lines up with them.
        if(mList.get(mList.size() - 1).getTempUnit()==0){
            targetTemp = mList.get(mList.size() - 1).getTargetTemp();
        }else {
            targetTemp = FoodUtil.getCByF(mList.get(mList.size() - 1).getTargetTemp());
        }
        if (FoodUtil.isAvailableTemp(targetTemp)){
            float tY = mMaxTemp != mMinTemp
                    ? mRect.bottom - (targetTemp - mMinTemp) / (mMaxTemp - mMinTemp) * mRect.height()
                    : mRect.bottom - mRect.height() / 2f;
            mPaint.setColor(mColorRed);
            mPaint.setPathEffect(mPathEffect);
            // 0.75 is in raw pixels here, not dp.
            mPaint.setStrokeWidth(0.75f);
            canvas.drawLine(0, tY, getWidth(), tY, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp2px(14));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // The label rounds the target after converting it from the record's unit to the unit
            // from SPFood.getTempUnit(), then appends that unit's text.
            String temp = Math.round(FoodUtil.getTemp(mList.get(mList.size() - 1).getTargetTemp(),mList.get(mList.size() - 1).getTempUnit(), SPFood.getTempUnit())) + FoodUtil.getTempUnitStr(mContext, SPFood.getTempUnit());
            // Right-aligned 5dp from the right edge; adding calcBaseline() centers the text
            // vertically on a point 10dp above the line.
            canvas.drawText(temp, getWidth() - dp2px(5), calcBaseline() + tY - dp2px(10), mPaint);
        }


        if (index >= 0) {
            // FILL matters for the dots; drawLine uses the stroke width either way.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorRed);
            mPaint.setStrokeWidth(dp2px(0.75f));
            canvas.drawLine(touchX, 0, touchX, getHeight(), mPaint);
            canvas.drawCircle(touchX, touchY1, dp2px(3.5f), mPaint);
            if (mDrawAmbient) {
                mPaint.setColor(mColorGreen);
                canvas.drawCircle(touchX, touchY2, dp2px(3.5f), mPaint);
            }

            //----------显示详情
            mPathDetail.reset();
            float detailW = dp2px(85);
            float detailH = dp2px(35);
            // Within 100dp of the band's right edge the popup flips to the left of the marker,
            // leaving room for the 85dp box and its 10dp gap; otherwise it sits 10dp to the right.
            if (touchX > mRect.right - dp2px(100)){
                float top,bottom,left,right;
                // The box sits 10dp above the ambient dot when ambient is shown, else above the
                // internal dot, and then narrows to 45dp because it shows only one value.
                if (mDrawAmbient) {
                    top = touchY2 - dp2px(10) - detailH;
                    bottom = touchY2 - dp2px(10);
                }else {
                    top = touchY1 - dp2px(10) - detailH;
                    bottom = touchY1 - dp2px(10);
                    detailW = dp2px(45);
                }
                left = touchX - dp2px(10) - detailW;
                right = touchX - dp2px(10);

                mRectDetail.set((int) left,(int) top,(int) right,(int) bottom);
            }else {
                float top,bottom,left,right;
                if (mDrawAmbient) {
                    top = touchY2 - dp2px(10) - detailH;
                    bottom = touchY2 - dp2px(10);
                }else {
                    top = touchY1 - dp2px(10) - detailH;
                    bottom = touchY1 - dp2px(10);
                    detailW = dp2px(45);
                }
                left = touchX + dp2px(10);
                right = touchX + dp2px(10) + detailW;
                mRectDetail.set((int) left,(int) top,(int) right,(int) bottom);
            }
            mPaint.setColor(mColorBlack);
            // Translucent black, alpha 96 of 255, behind the white text.
            mPaint.setAlpha(96);
            canvas.drawRoundRect(mRectDetail,dp2px(5),dp2px(5),mPaint);

            mPaint.setAlpha(255);
            mPaint.setTextSize(dp2px(10));
            // DateFormat.format takes a Number as epoch milliseconds, so dataTime is formatted
            // directly as HH:mm.
            String time = mSDF.format(mList.get(index).getDataTime());
            String textAmbient;
            String textInternal;

            x = mRectDetail.left + dp2px(10);
            // The time sits 3dp above the box's vertical middle; the values sit 5dp above its
            // bottom.
            float baseline = (mRectDetail.bottom + mRectDetail.top) / 2;
            y1 = baseline - dp2px(3);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(mColorWhite);
            canvas.drawText(time,x,y1,mPaint);

            if (mDrawAmbient) {
                textAmbient = Math.round(FoodUtil.getTemp(mList.get(index).getAmbientTemp(),mList.get(index).getTempUnit(), SPFood.getTempUnit())) + FoodUtil.getTempUnitStr(mContext,SPFood.getTempUnit());
                canvas.drawText(textAmbient, mRectDetail.left + dp2px(10), mRectDetail.bottom - dp2px(5), mPaint);
                mPaint.setColor(mColorGreen);
                // The green dot sits 5dp in from the left, beside the ambient value, at bottom -
                // 8dp to line up with the text.
                canvas.drawCircle(mRectDetail.left + dp2px(5), mRectDetail.bottom - dp2px(8), dp2px(1.5f), mPaint);

                // Right-aligned 5dp inside the box's right edge.
                textInternal = Math.round(FoodUtil.getTemp(mList.get(index).getInternalTemp(),mList.get(index).getTempUnit(), SPFood.getTempUnit())) + FoodUtil.getTempUnitStr(mContext,SPFood.getTempUnit());
                x = mRectDetail.right - dp2px(5);
                y1 = mRectDetail.bottom - dp2px(5);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                mPaint.setColor(mColorWhite);
                canvas.drawText(textInternal, x, y1, mPaint);

                mPaint.setColor(mColorRed);
                // The red dot sits 10dp left of the right edge minus the text width, that is 5dp
                // before the text's left edge.
                canvas.drawCircle(mRectDetail.right - dp2px(10) - mPaint.measureText(textInternal), mRectDetail.bottom - dp2px(8), dp2px(1.5f), mPaint);

            } else {
                textInternal = Math.round(FoodUtil.getTemp(mList.get(index).getInternalTemp(),mList.get(index).getTempUnit(), SPFood.getTempUnit())) + FoodUtil.getTempUnitStr(mContext,SPFood.getTempUnit());
                x = mRectDetail.left + dp2px(10);
                y1 = mRectDetail.bottom - dp2px(5);
                mPaint.setTextAlign(Paint.Align.LEFT);
                mPaint.setColor(mColorWhite);
                canvas.drawText(textInternal, x, y1, mPaint);

                mPaint.setColor(mColorRed);
                canvas.drawCircle(mRectDetail.left + dp2px(5), mRectDetail.bottom - dp2px(8), dp2px(1.5f), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN keeps the gesture here; MOVE, CANCEL and UP all store x and redraw,
        // so dragging moves the marker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mUpX = event.getX();
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Font top is negative and bottom positive, so half the text height minus the descent is the
     * offset from a wanted center line to the baseline; e.g. top -15 and bottom 4 give 9.5 - 4,
     * truncated to 5.
     */
    private int calcBaseline() {
        int baseline = (int) ((mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top) / 2 - mPaint.getFontMetrics().bottom);
        return baseline;
    }

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
