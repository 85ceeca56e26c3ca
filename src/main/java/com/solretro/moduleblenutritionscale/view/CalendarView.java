/*
 * Draws a swipeable month calendar in which page 0 is the current month and each further page is
 * one month earlier. mOffset is the rightward drag distance and never drops below zero; it chooses
 * which two pages onDraw paints. Touch handling only moves mOffset or records a tap. onDraw then
 * hit-tests that tap against each cell as it draws it, stores the day's midnight stamp as the
 * selection and reports it to OnSelectDateListener. After a drag, an OverScroller fling is added
 * onto mOldOffset in computeScroll, and once it stops the view snaps to the nearest page boundary.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.solretro.moduleblenutritionscale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName CalendarView
 * @Description 自定义日历View
 */
public class CalendarView extends View {
    private Context mContext;

    private Paint mPaint;

    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;

    private OnScrollListener mOnScrollListener;
    private OnSelectDateListener mOnSelectDateListener;

    /**
     * 日历移动偏移量记录
     */
    private float mOffset;
    /**
     * Last x seen while dragging, so each ACTION_MOVE adds only the new movement.
     */
    private float mCurX;
    /**
     * mDownX/mDownY hold the press point for tap detection; mUpX/mUpY hold a tap still waiting for
     * onDraw to hit-test, with -1 meaning none is pending.
     */
    private float mDownX, mDownY, mUpX = -1, mUpY = -1;
    /**
     * Set on release so computeScroll snaps to a page once the scroller stops; cleared when that
     * snap starts.
     */
    private boolean mIsFingerUp;
    /**
     * Offset at the moment a scroller animation starts; the scroller runs from x 0, so its current
     * x is a delta added to this base.
     */
    private float mOldOffset;

    private int mColorFont;
    private int mColorData;
    private int mColorRest;
    /**
     * mColorNull greys days outside the shown month and future days; mColorRest marks past weekend
     * days.
     */
    private int mColorNull;

    private int mColorWhite;

    /**
     * Midnight stamp of the selected day; each cell compares its own midnight stamp to it for
     * exact equality.
     */
    private long mCurSelectStamp;

    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Midnight stamps of days that get a small dot; entries must be at midnight in the default
     * time zone to match a cell.
     */
    private List<Long> mDataList;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // One tracker serves every gesture; it is cleared after each fling.
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);

        mColorFont = ContextCompat.getColor(mContext, R.color.blens_black_font);
        mColorNull = ContextCompat.getColor(mContext, R.color.blens_black_font_3);
        mColorRest = ContextCompat.getColor(mContext, R.color.blens_gray_font);
        mColorData = ContextCompat.getColor(mContext, R.color.blens_green);

        mColorWhite = ContextCompat.getColor(mContext, R.color.blens_white);

        // The fixed Locale.US keeps the formatted year and month readable by Integer.parseInt in
        // onDraw and moveTo.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mDataList = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Centred text makes each drawText x the middle of its column.
        mPaint.setTextSize(dp2px(18));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Paints the two pages that can be visible, minPage and the one after, since an offset between
     * page boundaries shows part of each. Example: width 700 and mOffset 1000 give minPage 1, so
     * page 1 is drawn starting at x 300 and page 2 to its left, up to x 300. Each page fills a 7
     * by 6 grid.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 获取现在的日期
         */
        String[] nowString = mSimpleDateFormat.format(System.currentTimeMillis()).split("-");
        int yearNow = Integer.parseInt(nowString[0]);
        // Calendar months run from 0, so the parsed month is lowered by one.
        int monthNow = Integer.parseInt(nowString[1]) - 1;

        /**
         * 当前至少处于第几页
         */
        int minPage = (int) mOffset / getWidth();

        /**
         * 绘制两页
         */
        for (int page = minPage; page < minPage + 2; page++) {
            /**
             * 设定日期
             */
            Calendar calendar = Calendar.getInstance();
            // Sunday-first weeks with a one-day minimum make WEEK_OF_MONTH 1 the row holding the
            // 1st, matching the Sunday-first columns.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(Calendar.YEAR, yearNow);
            // Day 0 of the following month resolves, leniently, to the last day of month monthNow
            // - page, so DAY_OF_MONTH then gives the day count; months below 0 roll back into
            // earlier years. Example: monthNow 0 and page 0 set month 1 with day 0, which is the
            // 31st of month 0, so days is 31.
            calendar.set(Calendar.MONTH, monthNow - page + 1);
            calendar.set(Calendar.DAY_OF_MONTH, 0);

            /**
             * 获取当前日历页的天数
             */
            int days = calendar.get(Calendar.DAY_OF_MONTH);

            /**
             * 逐日绘制
             */
            for (int day = 0; day < days; day++) {
                // Columns put Sunday (DAY_OF_WEEK 1) first. Each page is shifted left by page
                // widths and right by mOffset, so page 0 is the current month and higher pages are
                // earlier months. Rows come from WEEK_OF_MONTH, with weeks set to start on Sunday.
                // Example: width 700 gives 100 px columns, so a Monday on page
                // 0 with mOffset 0 is centred at x 150.
                calendar.set(Calendar.DAY_OF_MONTH, day + 1);

                /**
                 * 记录初始时间戳，绘制相邻月份日期后用于恢复
                 */
                long oldStamp = calendar.getTimeInMillis();

                /**
                 * 获取当前是当月的第几周
                 */
                int week = calendar.get(Calendar.WEEK_OF_MONTH);
                /**
                 * 获取周天
                 */
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

                /**
                 * 计算x坐标
                 */
                float x = getWidth() / 7f * (weekDay - 1) + getWidth() / 7f / 2 - getWidth() * page + mOffset;
                /**
                 * 计算y坐标
                 */
                float y = getHeight() / 6f * (week - 1) + getHeight() / 6f * 0.75f;

                /**
                 * 绘制上月最后几天
                 */
                if (day == 0 && weekDay != 1) {
                    /**
                     * 计算偏移后的日期
                     */
                    for (int i = 1; i < weekDay; i++) {
                        // Walks back one day per column left of the 1st, so a Wednesday 1st
                        // (weekDay 4) draws the three prior days in columns 3, 2 and 1.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        float xoff = x - getWidth() / 7f * i;
                        int d = calendar.get(Calendar.DAY_OF_MONTH);

                        mPaint.setColor(mColorNull);
                        canvas.drawText("" + d, xoff, y, mPaint);
                        // A cell's hit box is one column wide and spans its row from 0.75 row
                        // above the baseline to 0.25 row below; every cell uses this same box.
                        if (mUpX != -1 && mUpY != -1 && mUpX > xoff - getWidth() / 7f * 0.5f && mUpX < xoff + getWidth() / 7f * 0.5f && mUpY > y - getHeight() / 6f * 0.75f && mUpY < y + getHeight() / 6f * 0.25f) {
                            // Clearing the tap keeps any later cell in this pass from taking it
                            // too.
                            mUpX = -1;
                            mUpY = -1;

                            mCurSelectStamp = getZeroStamp(calendar.getTimeInMillis());
                            if (mOnSelectDateListener != null) {
                                mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                // Moves the content one width right, to the earlier month the
                                // tapped day belongs to; this happens only when a listener is set.
                                movePrev();
                            }
                            invalidate();
                        }
                    }
                    /**
                     * 恢复时间戳
                     */
                    calendar.setTimeInMillis(oldStamp);
                }

                /**
                 * 绘制下月前几天
                 */
                int d = 0;
                // On the month's last day, fills the rest of its row with the next month's first
                // days; d keeps the last number drawn for the filler rows below.
                if (day == days - 1 && weekDay != 7) {
                    for (int i = weekDay + 1; i <= 7; i++) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        float xoff = x + getWidth() / 7f * (i - weekDay);
                        d = calendar.get(Calendar.DAY_OF_MONTH);

                        mPaint.setColor(mColorNull);
                        canvas.drawText("" + d, xoff, y, mPaint);
                        if (mUpX != -1 && mUpY != -1) {
                            // Next-month days are selectable only when their stamp is already
                            // past.
                            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                if (mUpX > xoff - getWidth() / 7f * 0.5f && mUpX < xoff + getWidth() / 7f * 0.5f && mUpY > y - getHeight() / 6f * 0.75f && mUpY < y + getHeight() / 6f * 0.25f) {
                                    mUpX = -1;
                                    mUpY = -1;

                                    mCurSelectStamp = getZeroStamp(calendar.getTimeInMillis());
                                    if (mOnSelectDateListener != null) {
                                        mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                        // Moves the content one width left, to the later month;
                                        // computeScroll clamps this at mOffset 0.
                                        moveNext();
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                }

                /**
                 * 用下月日期补满剩余的行
                 */
                if (day == days - 1 && (week == 5 || week == 4)) {
                    // Pads the grid to six rows: a month ending in week 5 gets one more row, one
                    // ending in week 4 gets two, and week 6 months need none.
                    if (week == 4) {
                        for (int i = 1; i <= 7; i++) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            float xoff = getWidth() / 7f * (i - 1) + getWidth() / 7f / 2 - getWidth() * page + mOffset;
                            // Row index week is the first empty row, directly below the month's
                            // last row.
                            float yoff = getHeight() / 6f * (week) + getHeight() / 6f * 0.75f;
                            // d continues from the trailing days, or from 0 when the month ends on
                            // a Saturday, so numbering runs on without wrapping.
                            d++;

                            mPaint.setColor(mColorNull);
                            canvas.drawText("" + d, xoff, yoff, mPaint);
                            if (mUpX != -1 && mUpY != -1) {
                                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                    if (mUpX > xoff - getWidth() / 7f * 0.5f && mUpX < xoff + getWidth() / 7f * 0.5f && mUpY > yoff - getHeight() / 6f * 0.75f && mUpY < yoff + getHeight() / 6f * 0.25f) {
                                        mUpX = -1;
                                        mUpY = -1;

                                        mCurSelectStamp = getZeroStamp(calendar.getTimeInMillis());
                                        if (mOnSelectDateListener != null) {
                                            mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                            moveNext();
                                        }
                                        invalidate();
                                    }
                                }
                            }
                        }
                    }

                    // This row, index 5, is always the sixth and last.
                    for (int i = 1; i <= 7; i++) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        float xoff = getWidth() / 7f * (i - 1) + getWidth() / 7f / 2 - getWidth() * page + mOffset;
                        float yoff = getHeight() / 6f * 5 + getHeight() / 6f * 0.75f;
                        d++;

                        mPaint.setColor(mColorNull);
                        canvas.drawText("" + d, xoff, yoff, mPaint);
                        if (mUpX != -1 && mUpY != -1) {
                            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                if (mUpX > xoff - getWidth() / 7f * 0.5f && mUpX < xoff + getWidth() / 7f * 0.5f && mUpY > yoff - getHeight() / 6f * 0.75f && mUpY < yoff + getHeight() / 6f * 0.25f) {
                                    mUpX = -1;
                                    mUpY = -1;

                                    mCurSelectStamp = getZeroStamp(calendar.getTimeInMillis());
                                    if (mOnSelectDateListener != null) {
                                        mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                        moveNext();
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                }

                /**
                 * 绘制日期
                 */
                calendar.setTimeInMillis(oldStamp);
                // Restoring oldStamp undoes the day moves above so the cell's own date is used
                // again.
                long curStamp = getZeroStamp(calendar.getTimeInMillis());

                mPaint.setStrokeWidth(dp2px(1.2f));
                for (Long stamp : mDataList) {
                    // The Long entries unbox for the comparison; the dot is skipped on the
                    // selected day, whose filled circle would hide it.
                    if (stamp == curStamp && curStamp != mCurSelectStamp) {
                        mPaint.setColor(mColorData);
                        // The dot sits a quarter row below the baseline, under the number.
                        canvas.drawCircle(x, y + getHeight() / 6f * 0.25f, dp2px(2), mPaint);
                        break;
                    }
                }

                if (curStamp == mCurSelectStamp) {
                    mPaint.setColor(mColorData);
                    // Filled circle centred 0.2 row above the baseline with a radius of 27% of a
                    // column, behind the white number.
                    canvas.drawCircle(x, y - getHeight() / 6f * 0.2f, getWidth() / 7f * 0.27f, mPaint);
                    if (weekDay == 1 || weekDay == 7) {
                        mPaint.setColor(mColorWhite);
                    } else {
                        mPaint.setColor(mColorWhite);
                    }
                } else if (curStamp == getZeroStamp(System.currentTimeMillis())) {
                    // Today's midnight is also below the current time, so this test has to come
                    // before the past-day branch.
                    mPaint.setColor(mColorData);
                } else if (curStamp < System.currentTimeMillis()) {
                    if (weekDay == 1 || weekDay == 7) {
                        mPaint.setColor(mColorRest);
                    } else {
                        mPaint.setColor(mColorFont);
                    }
                } else {
                    // Days after now use the grey also used for days outside the month.
                    mPaint.setColor(mColorNull);
                }
                canvas.drawText("" + (day + 1), x, y, mPaint);

                /**
                 * 存在点击事件时，判断是否点中当天
                 */
                if (mUpX != -1 && mUpY != -1 && curStamp < System.currentTimeMillis()) {
                    // Only today or earlier can be tapped; unlike the neighbouring-month cells, no
                    // page move follows.
                    if (mUpX > x - getWidth() / 7f * 0.5f && mUpX < x + getWidth() / 7f * 0.5f && mUpY > y - getHeight() / 6f * 0.75f && mUpY < y + getHeight() / 6f * 0.25f) {
                        mUpX = -1;
                        mUpY = -1;

                        mCurSelectStamp = getZeroStamp(calendar.getTimeInMillis());
                        if (mOnSelectDateListener != null) {
                            mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                        }
                        invalidate();
                    }
                }
            }
        }

        // A tap that no cell took in this pass is dropped.
        mUpX = -1;
        mUpY = -1;

        /**
         * 判断是否需要回调切换滚动事件
         */
        if (mOnScrollListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, yearNow);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Adding half a width before dividing picks the page nearest the centre, and Day 1
            // keeps a day such as the 31st from spilling into the next month. Example: width 700,
            // mOffset 400 and monthNow 0 give page 1 and month -1, which is month 11 of the year
            // before.
            calendar.set(Calendar.MONTH, monthNow - (int) (mOffset + getWidth() / 2) / getWidth());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            // Called on every draw, animation frames included, with a 1-based month.
            mOnScrollListener.onScroll(year, month);
        }
    }

    /**
     * Drags move mOffset directly. A release within 5 dp of the press on both axes is a tap left
     * for onDraw, and anything else starts a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurX = x;

                mDownX = event.getX();
                mDownY = event.getY();

                mIsFingerUp = false;

                // Stops a running fling or snap so the finger takes over from the current offset.
                mScroller.forceFinished(true);
                // Returning true on down is what makes the view receive the move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurX == x) {
                    return true;
                }
                mOffset += x - mCurX;
                mCurX = x;
                // Keeps mOffset at or above 0, so dragging never goes past the current month's
                // page.
                if (mOffset < 0) {
                    mOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /**
                 * 判断手指按下到抬起过程中是否偏离较大，如果是则判定为滑动事件
                 */
                if (Math.abs(event.getX() - mDownX) < dp2px(5) && Math.abs(event.getY() - mDownY) < dp2px(5)) {
                    mUpX = event.getX();
                    mUpY = event.getY();
                } else {
                    // Velocity is in pixels per second; only its x part drives the fling.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int initialVelocity = (int) mVelocityTracker.getXVelocity();
                    mVelocityTracker.clear();

                    // The fling starts at x 0 with no bounds, so computeScroll adds its x to this
                    // base and applies the clamp itself.
                    mOldOffset = mOffset;
                    /**
                     * 进行手指抬起的滚动模拟
                     */
                    mScroller.fling(0, 0, initialVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }

                // Set for taps as well, so computeScroll also snaps after a tap; when the offset
                // is already on a boundary the snap moves by 0.
                mIsFingerUp = true;
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Runs during drawing. While the scroller runs, its x is laid over mOldOffset; once it stops
     * after a release, a 250 ms scroll snaps to the nearer page boundary. Example: width 700 and
     * mOffset 1500 leave 100 past page 2, below 350, so it scrolls back 100 to 1400; at 1800 the
     * 400 remainder scrolls forward 300 to 2100.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            /**
             * 将偏移量根据差值获取到
             */
            mOffset = mOldOffset + mScroller.getCurrX();
            if (mOffset < 0) {
                mOffset = 0;

                // Stopping here keeps a leftward fling or moveNext from pushing past the current
                // month.
                mScroller.forceFinished(true);
                invalidate();
                return;
            }

            invalidate();
        } else if (mIsFingerUp) {
            mOldOffset = mOffset;
            // Cleared first so the snap runs once; when it finishes, neither branch applies.
            mIsFingerUp = false;

            int xOff = 0;
            if (mOldOffset % getWidth() < getWidth() / 2f) {
                xOff = (int) (mOffset % getWidth());
            } else {
                xOff = -(int) (getWidth() - mOffset % getWidth());
            }
            /**
             * 根据偏移量，使用插值器实现滑动效果
             */
            mScroller.startScroll(0, 0, -xOff, 0, 250);
            // With no distance to cover, no further frame is requested.
            if (xOff != 0) {
                invalidate();
            }
        }
    }

    /**
     * 滚动事件回调
     */
    public interface OnScrollListener {
        /**
         * Receives the year and the 1-based month of the page nearest the centre.
         */
        void onScroll(int year, int month);
    }

    /**
     * 选择日期回调
     */
    public interface OnSelectDateListener {
        /**
         * Receives the midnight stamp of the tapped day.
         */
        void onSelectDate(long stamp);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        mOnSelectDateListener = listener;
    }


    /**
     * 滚动页面动画
     */
    public void movePrev() {
        // Animates the content one width right, to the previous month, over 250 ms from the
        // current offset; nothing here requests a redraw, so it starts when the view next draws.
        mOldOffset = mOffset;
        mScroller.startScroll(0, 0, getWidth(), 0, 250);
    }

    /**
     * 滚动页面动画
     */
    public void moveNext() {
        // Like movePrev but one width left, to the next month; the clamp in computeScroll stops it
        // at the current month.
        mOldOffset = mOffset;
        mScroller.startScroll(0, 0, -getWidth(), 0, 250);
    }

    /**
     * 移动到指定日期
     */
    public void moveTo(int year, int month) {
        // Finds the month of the page nearest the centre, then turns the gap to the given year and
        // 1-based month into pages. Example: a centred month 5 and a target of month 2 in the same
        // year give 3, a jump of three widths right. The 0 ms scroll lands at the next
        // computeScroll, and nothing here requests a redraw.
        String[] nowString = mSimpleDateFormat.format(new Date()).split("-");
        int yearNow = Integer.parseInt(nowString[0]);
        int monthNow = Integer.parseInt(nowString[1]) - 1;

        int minPage = (int) (mOffset + getWidth() / 2f) / getWidth();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearNow);
        calendar.set(Calendar.MONTH, monthNow - minPage);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String[] itemString = mSimpleDateFormat.format(calendar.getTime()).split("-");
        int yearItem = Integer.parseInt(itemString[0]);
        int monthItem = Integer.parseInt(itemString[1]);

        // Positive when the target is earlier than the centred month; a later target gives a
        // negative distance that the 0 clamp limits.
        minPage = (yearItem - year) * 12 + (monthItem - month);

        mOldOffset = mOffset;
        mScroller.startScroll(0, 0, minPage * getWidth(), 0, 0);
    }

    public void setDataList(List<Long> list) {
        // Keeps the given list itself and does not redraw; refresh() does that.
        mDataList = list;
    }

    public void setCurSelectStamp(long stamp) {
        // Must be a midnight stamp, as getZeroStamp gives, to match a cell; no redraw happens
        // here.
        mCurSelectStamp = stamp;
    }

    public void refresh() {
        invalidate();
    }


    /**
     * 像素和dp转换
     **/
    private int dp2px(float dpVal) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 18 dp at density 2 gives 36, and 1.2 dp at density 1.5
        // gives 2.
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * Returns the start of the day holding l in the default time zone, the form the stamp equality
     * checks in onDraw rely on.
     */
    private long getZeroStamp(long l) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
