/*
 * Keeps a list of (key, text) pairs, a current index mCurPos and a drag offset mOffset in pixels.
 * onDraw places row i at centre + (i − mCurPos) × rowHeight + mOffset. onTouchEvent turns the
 * offset into whole rows on release, and moveTo sets the index directly. Row height is the view
 * height divided by the row count once laid out, so positions only match the screen after layout,
 * which the init listener signals.
 */
package com.solretro.ailink.modulefoodtemp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of texts. It shows getLine() rows with the current one in the middle, in the centre
 * colour, between two lines when setDrawLine is on. Dragging moves it; on release it rests on the
 * nearest row and reports (position, text), as moveTo does. Setters only store: call refresh() to redraw. The init
 * listener runs once, when the view first has its size, so a moveTo there lands on a laid-out wheel.
 */
public class TextScrollView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Pair<Integer, String>> mList = new ArrayList<>();
    private int mCurPos;
    private int mLine = 5;
    private boolean mDrawLine = true;
    private int mCenterColorFont = Color.BLACK;
    private int mColorFont = Color.GRAY;
    private int mLineColor = Color.LTGRAY;
    /**
     * Pixels the rows are dragged from rest; positive when the finger moves down, which brings
     * earlier rows into view. Reset to 0 on release and by moveTo.
     */
    private float mOffset;
    private float mDownY;
    /**
     * Set on the first non-zero size and never cleared, so onSizeChanged fires the init listener
     * at most once.
     */
    private boolean mInit;
    private OnInitListener mOnInitListener;
    private OnScrollListener mOnScrollListener;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 18sp converted to pixels; this size also drives the measured height and the row height
        // before layout.
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCenterColorFont(int color) {
        mCenterColorFont = color;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setDrawLine(boolean drawLine) {
        mDrawLine = drawLine;
    }

    /**
     * Number of rows that show.
     */
    public void setLine(int line) {
        mLine = Math.max(1, line);
    }

    /**
     * Replaces the texts; the position stays where it was, within the new list.
     */
    public void setList(List<Pair<Integer, String>> list) {
        mList = list == null ? new ArrayList<>() : list;
        // Clamps the old index into the new list: at 7 with a list of 3 it becomes 2. With an
        // empty list min gives -1 and max lifts it to 0, so getCurText must check for emptiness.
        mCurPos = Math.max(0, Math.min(mCurPos, mList.size() - 1));
        invalidate();
    }

    public void setOnInitListener(OnInitListener onInitListener) {
        mOnInitListener = onInitListener;
        // A listener set after the first layout runs at once, so callers need not know whether
        // layout has already happened.
        if (mInit && onInitListener != null) {
            onInitListener.onInit();
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Moves to this row and reports it, as a scroll that ends there does.
     */
    public void moveTo(int pos) {
        // An out-of-range position is ignored with no callback. A valid one always reports, even
        // when it equals the current row.
        if (pos >= 0 && pos < mList.size()) {
            mCurPos = pos;
            mOffset = 0;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(mCurPos, getCurText());
            }
        }
    }

    /**
     * Moves to the row showing this text; an unknown text leaves the wheel where it is.
     */
    public void moveTo(String text) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).second.equals(text)) {
                moveTo(i);
                return;
            }
        }
    }

    public void refresh() {
        invalidate();
    }

    public int getCurPos() {
        return mCurPos;
    }

    public String getCurText() {
        // An empty list returns an empty string rather than indexing row 0.
        return mList.isEmpty() ? "" : mList.get(mCurPos).second;
    }

    public int getListSize() {
        return mList.size();
    }

    private float rowHeight() {
        // Before layout the height is 0, so a row falls back to twice the text size, the same as
        // onMeasure's default.
        return getHeight() > 0 ? getHeight() / (float) mLine : mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps content at two text heights per row. An EXACTLY height overrides this, and
        // rowHeight then stretches the rows to fill it.
        int height = (int) (mPaint.getTextSize() * 2 * mLine);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mInit && w > 0 && h > 0) {
            mInit = true;
            if (mOnInitListener != null) {
                mOnInitListener.onInit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // Shifts the baseline so that the text's vertical middle, not its baseline, sits on y.
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < mList.size(); i++) {
            float y = centerY + (i - mCurPos) * row + mOffset;
            // Skips rows lying more than one row beyond either edge, so long lists draw only what
            // can show.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            mPaint.setColor(i == mCurPos ? mCenterColorFont : mColorFont);
            canvas.drawText(mList.get(i).second, getWidth() / 2f, y + textOffset, mPaint);
        }
        if (mDrawLine) {
            mPaint.setColor(mLineColor);
            // The two lines bound the centre row, half a row above and below the middle.
            canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, mPaint);
            canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point each time, not summed over moves.
                mOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up (negative offset) moves to later rows. For example, with row height
                // 40 and a drag of -90, 90/40 = 2.25 rounds to 2, so from row 3 it rests on row 5,
                // then clamps to the list bounds.
                int steps = Math.round(-mOffset / rowHeight());
                int pos = Math.max(0, Math.min(mList.size() - 1, mCurPos + steps));
                mOffset = 0;
                boolean moved = pos != mCurPos;
                mCurPos = pos;
                invalidate();
                // Unlike moveTo, only an actual change of row reports. The empty check keeps an
                // empty text from being sent.
                if (moved && mOnScrollListener != null && !mList.isEmpty()) {
                    mOnScrollListener.onScroll(mCurPos, getCurText());
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnInitListener {
        void onInit();
    }

    public interface OnScrollListener {
        void onScroll(int position, String text);
    }
}
