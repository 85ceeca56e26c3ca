/*
 * Three-column year/month/day picker built from TextScrollView columns laid side by side at equal
 * widths. Selections cascade: a year scroll rebuilds the month list within the current limit mode,
 * a month scroll rebuilds the day list from the stored year, and a day scroll reports all three
 * values to the outer listener. setDateLimit has to run first, because it fills the year list that
 * drives the rest. The limit mode and today's date, read once at construction, bound which months
 * and days are offered.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateSelectView extends LinearLayout {
    private Context mContext;

    private OnScrollListener mOnScrollListener;
    private List<Pair<Integer, String>> mYearList;
    private List<Pair<Integer, String>> mMonthList;
    private List<Pair<Integer, String>> mDayList;
    private List<TextScrollView> mTextScrollList;
    /**
     * Values last delivered by the column listeners; the getters return them, and the month
     * listener reads mCurYear to size the day list.
     */
    private int mCurYear;
    private int mCurMonth;
    private int mCurDay;
    //Date limit: 0 - limit past, 1 - limit future, 2 - limit past with the day column hidden
    private int mDateLimit = 0;
    /**
     * Today's date, read once in the constructor and never updated afterwards.
     */
    private int mTodayYear;
    private int mTodayMonth;
    private int mTodayDay;
    /**
     * Drops the first day callback that arrives while a listener is set. The flag is cleared only
     * when a listener exists, so with no listener the skip stays pending.
     */
    private boolean mIsFirstCallback = true;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);

        mYearList = new ArrayList<>();
        mMonthList = new ArrayList<>();
        mDayList = new ArrayList<>();
        mTodayYear = getTodayYear();
        mTodayMonth = getTodayMonth();
        mTodayDay = getTodayDay();

        // Exactly three columns in fixed order (index 0 year, 1 month, 2 day); the listeners and
        // setDateLimit address them by these indices.
        mTextScrollList = new ArrayList<TextScrollView>() {
            {
                add(new TextScrollView(mContext));
                add(new TextScrollView(mContext));
                add(new TextScrollView(mContext));
            }
        };
        for (int i = 0; i < mTextScrollList.size(); i++) {
            // Zero width with weight 1 gives the three columns equal shares of the row.
            LayoutParams params = new LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT
                    , 1);
            mTextScrollList.get(i).setLayoutParams(params);
        }

        addView(mTextScrollList.get(0));
        addView(mTextScrollList.get(1));
        addView(mTextScrollList.get(2));

        // pos is treated as the year value itself and compared with mTodayYear in getMonthByYear.
        // The month index is read before the list is replaced so that a selection past the new end
        // can be detected.
        mTextScrollList.get(0).setOnScrollListener((pos, item) -> {
                    int curMonthIndex = mTextScrollList.get(1).getCurIndex();
                    mCurYear = pos;
                    int[] minMaxMonth = getMonthByYear(pos);
                    mMonthList.clear();
                    for (int i = minMaxMonth[0]; i <= minMaxMonth[1]; i++) {
                        // Labels are zero-padded to two digits, so month 7 shows as "07" while the
                        // Pair keeps the int 7.
                        mMonthList.add(new Pair<>(i, i < 10 ? "0" + i : "" + i));
                    }
                    mTextScrollList.get(1).setList(mMonthList);
                    // If the new list is no longer than the old selection index, the running fling
                    // stops and the column jumps to its last entry. For example, choosing the
                    // current year in limit-past mode while month index 8 is shown and today is
                    // month 5 leaves five entries, so the column lands on month 5.
                    if (mMonthList.size() <= curMonthIndex) {
                        mTextScrollList.get(1).mScroller.forceFinished(true);
                        mTextScrollList.get(1).moveToEnd();
                    }
                    mTextScrollList.get(1).refresh();
                }
        );
        mTextScrollList.get(1).setOnScrollListener((pos, item) -> {
            int curDayIndex = mTextScrollList.get(2).getCurIndex();
            mCurMonth = pos;
            // Relies on mCurYear having already been set by the year listener.
            int[] minMaxDay = getDayByYearAndMonth(mCurYear, pos);
            mDayList.clear();
            for (int i = minMaxDay[0]; i <= minMaxDay[1]; i++) {
                mDayList.add(new Pair<>(i, i < 10 ? "0" + i : "" + i));
            }
            mTextScrollList.get(2).setList(mDayList);
            // Same clamp as for months. Going from a 31-day month with day index 30 to a 30-day
            // month gives 30 entries; 30 <= 30, so the column moves to day 30.
            if (mDayList.size() <= curDayIndex) {
                mTextScrollList.get(2).mScroller.forceFinished(true);
                mTextScrollList.get(2).moveToEnd();
            }
            mTextScrollList.get(2).refresh();
        });
        mTextScrollList.get(2).setOnScrollListener((pos, item) -> {
            mCurDay = pos;
            if (mOnScrollListener != null) {
                if (mIsFirstCallback) {
                    mIsFirstCallback = false;
                } else {
                    mOnScrollListener.onScroll(mCurYear, mCurMonth, mCurDay);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    /**
     * post queues the work on the UI thread to run later, instead of running it inside the caller.
     */
    public void refresh() {
        post(() ->
                {
                    for (int i = 0; i < mTextScrollList.size(); i++) {
                        mTextScrollList.get(i).refresh();
                    }
                }
        );
    }

    /**
     * Moves nothing right away. Each column gets an init callback that moves it to the given value
     * and refreshes it, so each move happens whenever that column fires its init listener.
     */
    public void moveDateTo(int year, int month, int day) {
        mTextScrollList.get(0).setOnInitListener(() ->
                {
                    mTextScrollList.get(0).moveTo(year);
                    mTextScrollList.get(0).refresh();
                }
        );
        mTextScrollList.get(1).setOnInitListener(() ->
                {
                    mTextScrollList.get(1).moveTo(month);
                    mTextScrollList.get(1).refresh();
                }
        );
        mTextScrollList.get(2).setOnInitListener(() ->
                {
                    mTextScrollList.get(2).moveTo(day);
                    mTextScrollList.get(2).refresh();
                }
        );
    }

    public void moveToEnd() {
        post(() ->
                {
                    for (int i = 0; i < mTextScrollList.size(); i++) {
                        mTextScrollList.get(i).moveToEnd();
                    }
                }
        );
    }

    public void moveToStart() {
        post(() ->
                {
                    for (int i = 0; i < mTextScrollList.size(); i++) {
                        mTextScrollList.get(i).moveToStart();
                    }
                }
        );
    }

    /**
     * Set date limit
     *
     * @param dateLimit 0 - limit past, 1 - limit future, 2 - limit past with the day column hidden
     * @param yearRange The year range of the past or future, counting from today's date
     */
    public void setDateLimit(int dateLimit, int yearRange) {
        // Mode 2 builds the same year range as mode 0, hides the day column and then stores 0, so
        // the month and day helpers only ever see 0 or 1 after this. For example, mode 0 with
        // yearRange 3 gives four years, from today's year minus 3 up to today's year.
        mDateLimit = dateLimit;
        mYearList.clear();
        if (mDateLimit == 0) {
            for (int i = mTodayYear - yearRange; i <= mTodayYear; i++) {
                mYearList.add(new Pair<>(i, i + ""));
            }
        } else if (mDateLimit == 1) {
            for (int i = mTodayYear; i <= mTodayYear + yearRange; i++) {
                mYearList.add(new Pair<>(i, i + ""));
            }
        } else if (mDateLimit == 2) {
            for (int i = mTodayYear - yearRange; i <= mTodayYear; i++) {
                mYearList.add(new Pair<>(i, i + ""));
            }
            mTextScrollList.get(2).setVisibility(GONE);
            mDateLimit = 0;
        }
        mTextScrollList.get(0).setList(mYearList);
    }

    public void setShowText() {

    }

    /**
     * Set center text color
     */
    public void setCenterTextColor(int color) {
        mTextScrollList.get(0).setCenterTextColor(color);
        mTextScrollList.get(1).setCenterTextColor(color);
        mTextScrollList.get(2).setCenterTextColor(color);
    }

    /**
     * Returns {min, max} months, inclusive. In limit-past mode the current year ends at today's
     * month; in limit-future mode it starts at today's month; other years span 1 to 12. Any other
     * mode leaves both bounds at 0, which gives a single month 0.
     */
    private int[] getMonthByYear(int year) {
        int[] minMaxMonth = new int[2];
        if (mDateLimit == 0) {
            minMaxMonth[0] = 1;
            if (year == mTodayYear) {
                minMaxMonth[1] = mTodayMonth;
            } else {
                minMaxMonth[1] = 12;
            }
        } else if (mDateLimit == 1) {
            minMaxMonth[1] = 12;
            if (year == mTodayYear) {
                minMaxMonth[0] = mTodayMonth;
            } else {
                minMaxMonth[0] = 1;
            }
        }
        return minMaxMonth;
    }

    /**
     * Same shape as getMonthByYear, but it trims only when both year and month match today's. For
     * example, in limit-future mode today's month runs from today's day to the end of the month.
     */
    private int[] getDayByYearAndMonth(int year, int month) {
        int[] minMaxDay = new int[2];
        if (mDateLimit == 0) {
            minMaxDay[0] = 1;
            if (year == mTodayYear && month == mTodayMonth) {
                minMaxDay[1] = mTodayDay;
            } else {
                minMaxDay[1] = getMaxDayByYearAndMonth(year, month);
            }
        } else if (mDateLimit == 1) {
            minMaxDay[1] = getMaxDayByYearAndMonth(year, month);
            if (year == mTodayYear && month == mTodayMonth) {
                minMaxDay[0] = mTodayDay;
            } else {
                minMaxDay[0] = 1;
            }
        }
        return minMaxDay;
    }

    /**
     * Month length from a fixed table, with February decided by isLeapYear. A month outside 1 to
     * 12 returns 0, so the day loop adds nothing.
     */
    private int getMaxDayByYearAndMonth(int year, int month) {
        int maxday = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxday = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                maxday = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    maxday = 29;
                } else {
                    maxday = 28;
                }
                break;
        }
        return maxday;
    }

    /**
     * Divisible by 4 but not by 100, or divisible by 400: 1900 is not a leap year, 2000 is.
     */
    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? true : false;
    }

    private String getMonthStrByInt(int year) {
        return year + "";
    }

    /**
     * Locale.US keeps the fixed yyyy-MM-dd pattern in ASCII digits, which the three getters below
     * split on '-'.
     */
    private String getTodayDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Parts 0, 1 and 2 of the split are year, month and day; month "05" parses to 5.
     */
    private int getTodayYear() {
        return Integer.parseInt(getTodayDateStr().split("-")[0]);
    }

    private int getTodayMonth() {
        return Integer.parseInt(getTodayDateStr().split("-")[1]);
    }

    private int getTodayDay() {
        return Integer.parseInt(getTodayDateStr().split("-")[2]);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 2.75 gives 8.25 +
     * 0.5 = 8.75, which becomes 8.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Receives the year, month and day values stored by the column listeners.
     */
    public interface OnScrollListener {
        public void onScroll(int year, int month, int day);
    }
}
