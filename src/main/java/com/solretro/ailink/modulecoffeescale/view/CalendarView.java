/*
 * Draws one month as a 7 by 6 grid and maps taps and sideways swipes back onto it. The shown month
 * is held in mYear and mMonth (1 to 12); the selection and the marked days are held as
 * local-midnight stamps. Drawing and touch both place day d of the month at cell firstWeekday() +
 * d - 1, so the two must change together. Stamps are matched by equality, so every stored stamp
 * passes through dayStart or dayStamp. setDateList and setCurSelectStamp neither redraw nor
 * notify; call refresh afterwards.
 */
package com.solretro.ailink.modulecoffeescale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month of days in six rows of seven (Sunday first). Days in the date list carry a dot, the
 * selected day a filled circle. A tap on a day of the month selects it; a swipe sideways turns to
 * the next or the previous month, which the scroll listener hears (also on refresh).
 */
public class CalendarView extends View {
    /**
     * One paint serves the circles, dots and text, so each draw sets its colour first.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Local-midnight stamps, so that contains() can match the output of dayStamp exactly.
     */
    private final List<Long> mDateList = new ArrayList<>();
    /**
     * The constructor passes this through setCurSelectStamp, which cuts it to midnight and shows
     * its month.
     */
    private long mCurSelectStamp = System.currentTimeMillis();
    private int mYear;
    private int mMonth;
    /**
     * The x of ACTION_DOWN, which ACTION_UP compares against to tell a swipe from a tap.
     */
    private float mDownX;
    private OnScrollListener mOnScrollListener;
    private OnSelectDateListener mOnSelectDateListener;

    public interface OnScrollListener {
        void onScroll(int year, int month);
    }

    public interface OnSelectDateListener {
        void onSelectDate(long stamp);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Scales 14 by scaledDensity to turn it into pixels.
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setCurSelectStamp(mCurSelectStamp);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        mOnSelectDateListener = listener;
    }

    /**
     * Days that have records (any time of the day).
     */
    public void setDateList(List<Long> list) {
        mDateList.clear();
        // The list must not be null, since a for-each loop over null throws; duplicates are kept
        // as they are.
        for (long stamp : list) {
            mDateList.add(dayStart(stamp));
        }
    }

    /**
     * Selects the day and shows its month.
     */
    public void setCurSelectStamp(long stamp) {
        mCurSelectStamp = dayStart(stamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH runs 0 to 11, so 1 is added to keep mMonth at 1 to 12.
        mMonth = calendar.get(Calendar.MONTH) + 1;
    }

    public long getCurSelectStamp() {
        return mCurSelectStamp;
    }

    /**
     * The row (1 to 6) of the selected day, or 1 when it is not in the month shown.
     */
    public int getCurLine() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurSelectStamp);
        if (calendar.get(Calendar.YEAR) != mYear || calendar.get(Calendar.MONTH) + 1 != mMonth) {
            return 1;
        }
        // Example: the month starts on a Wednesday (column 3) and day 12 is selected, so (3 + 11)
        // / 7 + 1 = row 3.
        return (firstWeekday() + calendar.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
    }

    public void refresh() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(mYear, mMonth);
        }
        invalidate();
    }

    private static long dayStart(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Column (0 Sunday) of the month's first day.
     */
    private int firstWeekday() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so stamps built this way are local midnights that can
        // equal dayStart values.
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so this gives a column from 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private long dayStamp(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, day);
        return calendar.getTimeInMillis();
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        // getActualMaximum gives 28, 29, 30 or 31 for the month set.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        // Six rows are enough: the worst case, a first day in column 6 followed by 31 days, ends
        // in cell 36, which is row 5.
        float cellH = getHeight() / 6f;
        // 40% of the smaller side keeps the circle inside its cell.
        float radius = Math.min(cellW, cellH) * 0.4f;
        int first = firstWeekday();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW;
            float cy = (cell / 7 + 0.5f) * cellH;
            long stamp = dayStamp(day);
            // Both sides are local midnights, so equality stands for "same day".
            boolean selected = stamp == mCurSelectStamp;
            if (selected) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.coffeeColorTheme));
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            if (mDateList.contains(stamp)) {
                mPaint.setColor(ContextCompat.getColor(getContext(), selected ? android.R.color.white : R.color.coffeeColorTheme));
                // The dot sits below the number and turns white on the selected circle so that it
                // stays visible.
                canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.12f, mPaint);
            }
            mPaint.setColor(ContextCompat.getColor(getContext(), selected ? android.R.color.white : R.color.coffeeBlackTextColor));
            // Shifting the baseline by half of ascent plus descent centres the digits on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // A move wider than a sixth of the view is a swipe. A leftward swipe (dx < 0) goes
                // forward one month, e.g. month 12 of 2023 becomes month 1 of 2024.
                if (Math.abs(dx) > getWidth() / 6f) {
                    mMonth += dx < 0 ? 1 : -1;
                    if (mMonth > 12) {
                        mMonth = 1;
                        mYear++;
                    } else if (mMonth < 1) {
                        mMonth = 12;
                        mYear--;
                    }
                    // The selection is unchanged, so its circle appears only if the selected day
                    // falls in the new month.
                    refresh();
                } else {
                    // Row is y / cell height and column is x / cell width. Example: a tap in row
                    // 2, column 0 gives cell 14, which is day 12 when the month starts in column
                    // 3.
                    int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
                    int day = cell - firstWeekday() + 1;
                    // Blank cells before day 1 and after the last day give out-of-range days and
                    // select nothing.
                    if (day >= 1 && day <= daysInMonth()) {
                        mCurSelectStamp = dayStamp(day);
                        invalidate();
                        if (mOnSelectDateListener != null) {
                            mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                        }
                    }
                    // The tap is still reported as a click, whether or not it selected a day.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
