/*
 * Keeps a list of (unit, label) pairs and a selected unit value, which is not an index. A segment
 * is drawn as selected when its unit equals that value, so if no unit matches, no segment is. The
 * width is split evenly among the pairs, both for drawing and for hit-testing a tap.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Segmented switch of units (e.g. ℃ | ℉). Each segment shows a unit's label; the selected one is
 * filled with the selected background and drawn in the selected text colour. A tap on another
 * segment selects it and reports (segment index, unit).
 */
public class UnitSwitchView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ArrayList<Pair<Integer, String>> mUnits = new ArrayList<>();
    private int mColorTextSelect = Color.WHITE;
    private int mColorTextUnSelect = Color.parseColor("#333333");
    private int mColorBgSelect = Color.parseColor("#1B9BF0");
    /**
     * -1 until set, so at first no segment is selected unless a unit is -1.
     */
    private int mSelectValue = -1;
    /**
     * 0 leaves measuring to the normal View rules.
     */
    private int mSegmentWidthDp;
    private OnSwitchListener mOnSwitchListener;

    public UnitSwitchView(Context context) {
        this(context, null);
    }

    public UnitSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mBgPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setUnits(ArrayList<Pair<Integer, String>> units) {
        // The list is kept as given rather than copied; null becomes an empty list, which turns
        // drawing and touch handling off.
        mUnits = units == null ? new ArrayList<>() : units;
        requestLayout();
        invalidate();
    }

    /**
     * Each segment this many dp wide (the switch then measures to fit its units); 0 takes the
     * layout's width.
     */
    public void setWidth(int segmentWidthDp) {
        mSegmentWidthDp = segmentWidthDp;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSegmentWidthDp <= 0 || mUnits.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Three units at 60 dp on a density of 2 ask for 360 px; resolveSize may shrink this to
        // what the parent allows.
        int width = (int) (mSegmentWidthDp * mUnits.size() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setColorTextSelect(int color) {
        mColorTextSelect = color;
        invalidate();
    }

    public void setColorTextUnSelect(int color) {
        mColorTextUnSelect = color;
        invalidate();
    }

    public void setColorBgSelect(int color) {
        mColorBgSelect = color;
        invalidate();
    }

    /**
     * Selects the segment of this unit without reporting it.
     */
    public void setSelectValue(int unit) {
        mSelectValue = unit;
        invalidate();
    }

    public int getSelectValue() {
        return mSelectValue;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUnits.isEmpty()) {
            return;
        }
        // Everything is inset by half the stroke so the outline is not cut off at the view's
        // edges.
        float half = mBgPaint.getStrokeWidth() / 2;
        float segment = (getWidth() - 2 * half) / mUnits.size();
        // A corner radius of half the height gives pill-shaped ends. The selected fill uses the
        // same radius, so even a middle segment is drawn with rounded ends.
        float radius = getHeight() / 2f;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(mColorBgSelect);
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent puts the baseline the right distance below the middle.
        float textY = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (int i = 0; i < mUnits.size(); i++) {
            Pair<Integer, String> unit = mUnits.get(i);
            // Comparing the Integer with an int unboxes it, so null is checked first.
            boolean selected = unit.first != null && unit.first == mSelectValue;
            if (selected) {
                mBgPaint.setStyle(Paint.Style.FILL);
                mRect.set(half + i * segment, half, half + (i + 1) * segment, getHeight() - half);
                canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
            }
            mTextPaint.setColor(selected ? mColorTextSelect : mColorTextUnSelect);
            canvas.drawText(unit.second == null ? "" : unit.second, half + (i + 0.5f) * segment, textY, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUnits.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Segment from x: a width of 300 with three units makes 100 px segments, so a lift at
            // 250 gives 2. The clamp catches lifts outside the view.
            int index = (int) (event.getX() / (getWidth() / (float) mUnits.size()));
            index = Math.max(0, Math.min(mUnits.size() - 1, index));
            Integer unit = mUnits.get(index).first;
            // The null check must come first because the comparison unboxes the Integer; tapping
            // the already selected segment changes nothing.
            if (unit != null && unit != mSelectValue) {
                setSelectValue(unit);
                if (mOnSwitchListener != null) {
                    mOnSwitchListener.onSwitch(index, unit);
                }
            }
            // Runs on every lift, changed or not, so click handling and accessibility events still
            // happen.
            performClick();
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP arrive
        // here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnSwitchListener {
        void onSwitch(int setId, int unit);
    }
}
