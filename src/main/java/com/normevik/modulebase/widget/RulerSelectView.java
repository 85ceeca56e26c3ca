/*
 * Keeps the selection as a pixel offset, mOffset, of the pointer from position 0, with positions
 * mSpace (10 dp) apart. While a finger drags, touch events set the offset directly. On release, a
 * fast gesture hands the offset to an OverScroller whose frames computeScroll applies, and a slow
 * one settles at once. settle snaps the offset to the nearest tick, and report passes the position
 * to the listener only once motion has stopped and the position differs from the last one
 * reported.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Locale;

/**
 * Horizontal ruler from min to max in steps of 0.1, one tick per step and a long labelled tick per
 * whole unit. The tick under the centre pointer is the selection: position 0 is min, position n is
 * min + n * 0.1. Dragging or flinging moves it; when the ruler comes to rest on a new position,
 * (view, position, value) is reported.
 */
public class RulerSelectView extends View {

    private static final float STEP = 0.1f;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final float mSpace;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private VelocityTracker mVelocityTracker;
    private float mMin = 0;
    private float mMax = 10;
    /**
     * Kept between 0 and getMaxPosition() * mSpace by the drag clamp and the fling bounds;
     * position n sits at n * mSpace.
     */
    private float mOffset;
    private float mDownX;
    private float mDownOffset;
    private boolean mDragging;
    /**
     * -1 means nothing reported yet, so the first resting position always goes out. The field is
     * only updated when a listener is set, so a listener added later still hears the current
     * position.
     */
    private int mReported = -1;
    private OnRulerSelectChangeListener mListener;

    public RulerSelectView(Context context) {
        this(context, null);
    }

    public RulerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpace = 10 * density;
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setStrokeWidth(density);
        mPointerPaint.setColor(Color.parseColor("#1B9BF0"));
        mPointerPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setRulerRange(float min, float max) {
        mMin = min;
        mMax = Math.max(min, max);
        // Pulls the offset back if the new range is shorter; it is not snapped to a tick here.
        mOffset = Math.min(mOffset, getMaxPosition() * mSpace);
        invalidate();
    }

    /**
     * @param position steps of 0.1 from the lower bound, kept inside the range
     */
    public void setSelectedPosition(int position) {
        // Stops a running fling so computeScroll cannot overwrite the new offset on its next
        // frame.
        mScroller.forceFinished(true);
        mOffset = clampPosition(position) * mSpace;
        invalidate();
    }

    public int getSelectedPosition() {
        // Rounds the offset to the nearest tick: with mSpace 20 px, an offset of 35 gives 1.75,
        // which rounds to position 2.
        return clampPosition(Math.round(mOffset / mSpace));
    }

    public float getSelectedValue() {
        return valueAt(getSelectedPosition());
    }

    public void setRulerSelectChangeListener(OnRulerSelectChangeListener listener) {
        mListener = listener;
    }

    private int getMaxPosition() {
        // Number of steps in the range; min 0 and max 10 give 100, so positions run from 0 to 100.
        // Rounding absorbs the float error of dividing by 0.1f.
        return Math.round((mMax - mMin) / STEP);
    }

    private int clampPosition(int position) {
        return Math.max(0, Math.min(getMaxPosition(), position));
    }

    private float valueAt(int position) {
        // min + position * 0.1 carries float error, for example min 1.5 and position 3. Scaling by
        // 10, rounding and dividing returns 1.8.
        return Math.round((mMin + position * STEP) * 10) / 10f;
    }

    /**
     * Runs when a fling ends or a touch ends without one: the resting offset is put exactly on the
     * nearest tick, then that position is reported.
     */
    private void settle() {
        mOffset = getSelectedPosition() * mSpace;
        invalidate();
        report();
    }

    private void report() {
        int position = getSelectedPosition();
        // Skipped while a drag is on or the scroller still runs, so the listener only hears
        // resting positions, and never the same one twice in a row.
        if (position != mReported && mListener != null && !mDragging && mScroller.isFinished()) {
            mReported = position;
            mListener.onSelectChange(this, position, valueAt(position));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        int height = getHeight();
        // Only ticks within half the width on either side of the pointer are drawn. With width
        // 200, mSpace 20 and offset 300, these are positions 10 to 20.
        int first = clampPosition((int) Math.floor((mOffset - centre) / mSpace));
        int last = clampPosition((int) Math.ceil((mOffset + centre) / mSpace));
        for (int i = first; i <= last; i++) {
            // Tick i sits at i * mSpace on the ruler, shifted so that the offset lands on the
            // view's centre.
            float x = centre + i * mSpace - mOffset;
            float value = mMin + i * STEP;
            // Whole units are found by nearness, not equality, because min + i * 0.1 is rarely
            // exact in float; the tolerance is half a step.
            boolean whole = Math.abs(value - Math.round(value)) < STEP / 2;
            float length = whole ? height * 0.45f : height * 0.25f;
            canvas.drawLine(x, 0, x, length, mLinePaint);
            if (whole) {
                canvas.drawText(String.format(Locale.US, "%d", Math.round(value)), x, height * 0.8f, mTextPaint);
            }
        }
        // Drawn after the ticks so the pointer lies on top of them.
        canvas.drawLine(centre, 0, centre, height * 0.55f, mPointerPaint);
        // A selection set from code is reported once the ruler is drawn with a listener in place.
        report();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // During a fling the offset follows the scroller unsnapped; snapping waits for the
            // end.
            mOffset = mScroller.getCurrX();
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling, and the drag then starts from wherever the
                // offset was caught.
                mScroller.forceFinished(true);
                mDownX = event.getX();
                mDownOffset = mOffset;
                mDragging = false;
                // Keeps parent containers from taking over the gesture once it moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // A move shorter than the touch slop leaves the offset alone, so a plain tap does
                // not shift the ruler.
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger right lowers the offset, so the ticks follow the finger;
                    // the result is clamped to the ends of the range.
                    mOffset = Math.max(0, Math.min(getMaxPosition() * mSpace, mDownOffset - dx));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the platform's maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Cleared before settle or the fling so that report can fire once motion stops.
                mDragging = false;
                if (Math.abs(velocity) > mMinFling) {
                    // Velocity is negated because a rightward fling must lower the offset. The
                    // fling is bounded to the range, and computeScroll applies it frame by frame.
                    mScroller.fling((int) mOffset, 0, -velocity, 0, 0, (int) (getMaxPosition() * mSpace), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRulerSelectChangeListener {
        void onSelectChange(View view, int selectedPosition, float selectedValue);
    }
}
