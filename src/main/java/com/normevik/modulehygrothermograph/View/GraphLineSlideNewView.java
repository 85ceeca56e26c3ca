/*
 * Draws a horizontally scrollable line chart of readings with a touch-driven selection cursor, and
 * reports the visible time range, the selected reading and scroll state to a listener. Item 0 sits
 * at the right edge of the plot, and later items sit one partWidth further left. The horizontal
 * offset mOffset, changed by dragging, flinging or setLinkage, shifts every item right. On each
 * draw, drawLine finds the beans in view and computes their min, max and average. It then builds
 * one path segment per run of readings between -100 gaps, strokes and fills each segment, and
 * highlights the item under selectX. The listener is called without a null check, so
 * setOnSelectItemListener must be called before data is drawn or touched.
 */
package com.normevik.modulehygrothermograph.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.normevik.modulehygrothermograph.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：温度历史
 */
public class GraphLineSlideNewView extends View {
    /**
     * 日数据
     */
    public static final int Type_day = 0x00;
    /**
     * 周数据
     */
    public static final int Type_week = 0x01;
    /**
     * 月数据
     */
    public static final int Type_month = 0x02;
    /**
     * 年数据
     */
    public static final int Type_year = 0x03;

    private Context mContext;
    private List<GraphLineSlideBean> lineBeans;
    private boolean isAccurateClick;
    private boolean isClick;
    private float mDownX;
    private float mDownY;
    private int width;
    private int height;
    private int selectColor;
    private int selectColorA;
    private DashPathEffect pathEffect;
    private DashPathEffect pathEffectAvg;
    private int padding;
    private int drawTemp;
    private int drawWidth;
    private int drawHeight;
    private Path linePath;
    private Path tempPath;
    /**
     * Sentinel starting values for the visible min and max search; drawLine resets them on every
     * pass, and -100 is also the bean value that marks a missing reading.
     */
    private float maxT = -100;
    private float minT = 100;
    private float labelMaxT;
    private float labelMinT;
    private float avg = 0;
    private int textWidth;
    private int partHeight;
    private float partWidth;
    private float mCurX;
    /**
     * X coordinate of the selection cursor in view pixels; -1 means nothing is selected.
     */
    private int selectX = -1;
    /**
     * Scroll offset in pixels, kept between 0 and mMaxOffset; a larger value moves items right and
     * brings higher-index items into view.
     */
    private float mOffset;
    /**
     * Offset at the moment a fling starts; computeScroll adds the scroller's travel to it.
     */
    private float mOldOffset;
    private float mMaxOffset;
    private boolean mIsFingerUp = false;
    /**
     * Number of items that fit across drawWidth; it is used as a divisor for partWidth, so it must
     * be nonzero.
     */
    private int MaxMun = 8;
    private OnSelectItemListener onSelectItemListener;

    private int type;
    private String maxValue = "--";
    private String minValue = "--";
    private String avgValue = "--";
    private float value;
    private Shader shaderTemp;
    private Shader shaderSelect;
    private String unitStr;
    private boolean isWarm;
    private int warmMax;
    private int warmMin;
    private int warmColor;
    /**
     * Index of the last out-of-range point added to warmPath, or -1 when there is none; adjacency
     * to it decides whether warmPath continues or starts a new run.
     */
    private int warmPoint = -1;
    private Path warmPath;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    private boolean isMyWarm;
    private Paint tempPaint;
    /**
     * Finished segments of the current draw, each with the coordinates needed to close its fill.
     */
    private List<PathGather> listPath;
    /**
     * Beans whose x lies within the plot plus a 30 px margin, in index order, so showList.get(0)
     * is the rightmost one.
     */
    private List<GraphLineSlideBean> showList;

    public GraphLineSlideNewView(Context context) {
        this(context, null);
    }

    public GraphLineSlideNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphLineSlideNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        tempPaint = new Paint();
        lineBeans = new ArrayList<>();
        selectColor = Color.rgb(10, 118, 235);
        selectColorA = Color.argb(79, 10, 118, 235);
        warmColor = Color.RED;
        pathEffect = new DashPathEffect(new float[]{1, 2}, 1);
        pathEffectAvg = new DashPathEffect(new float[]{4, 4}, 4);
        padding = dp2px(28);

        linePath = new Path();
        tempPath = new Path();
        tempPaint.setAntiAlias(true);
        tempPaint.setTextSize(dp2px(10));
        // Width of a five-character time label at 10dp, used to center each x-axis label under its
        // point.
        textWidth = getTextWidth(tempPaint, "99:99");
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
        showList = new ArrayList<>();
        warmPath = new Path();
        listPath = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is taken straight from the specs. With height 600 and padding 84, drawHeight is
        // 432, partHeight is 108, and drawTemp, the vertical span used for values, is 324.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        drawWidth = width - padding * 2;
        drawHeight = height - padding * 2;
        partHeight = drawHeight / 4;
        drawTemp = partHeight * 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fill gradient fades from the translucent select color at the top to transparent at
        // drawHeight; it depends on drawHeight already being set by onMeasure.
        shaderTemp = new LinearGradient(0, 0, 0, drawHeight,
                new int[]{selectColorA, 0x00},
                new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        int selectColorS = selectColor;
        // All three stops have the same color, so the cursor line is solid.
        shaderSelect = new LinearGradient(0, 0, 0, drawHeight,
                new int[]{selectColorS, selectColorS, selectColorS},
                new float[]{1f, 1f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePath.reset();
        // A full reset is needed because the helper methods leave shader, path effect and text
        // size on the shared paint.
        tempPaint.reset();
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeWidth(2);
        tempPaint.setPathEffect(pathEffect);
        tempPaint.setColor(Color.GRAY);
        tempPaint.setStyle(Paint.Style.STROKE);

        // Three dashed grid lines are drawn at one, two and three times partHeight from the top.
        for (int i = 1; i <= 3; i++) {
            linePath.moveTo(padding, partHeight * i);
            linePath.lineTo(padding + drawWidth, partHeight * i);
        }
        canvas.drawPath(linePath, tempPaint);

        tempPaint.setPathEffect(null);
        // The solid baseline at drawHeight, which is also where segment fills end.
        canvas.drawLine(padding, drawHeight, padding + drawWidth, drawHeight, tempPaint);
        drawLine(canvas);

        tempPaint.setShader(null);
        tempPaint.setColor(Color.WHITE);
        tempPaint.setStyle(Paint.Style.FILL);
        // The white rectangles cover the left and right padding after the data is drawn. This
        // hides points and fills that lie in the 30 px margin beyond the plot edges.
        canvas.drawRect(0, 0, padding, drawHeight + 5, tempPaint);
        canvas.drawRect(padding + drawWidth, 0, width, drawHeight + 5, tempPaint);
    }

    private void drawLine(Canvas canvas) {
        if (lineBeans.isEmpty()) {
            return;
        }
        partWidth = (drawWidth * 1.0f / MaxMun);
        showList.clear();
        listPath.clear();

        // Scroll limit is the width of the data beyond the visible window. Example: 20 beans,
        // partWidth 100, drawWidth 800 gives 1200. Math.max keeps it at zero when there are
        // fewer beans than MaxMun.
        mMaxOffset = Math.max(0, lineBeans.size() * partWidth - drawWidth);

        tempPath.reset();
        warmPath.reset();
        maxT = -100;
        minT = 100;
        avg = 0;
        float x;
        float y;
        GraphLineSlideBean lineBean;
        warmPoint = -1;
        int pSize = 0;
        for (int i = 0; i < lineBeans.size(); i++) {
            lineBean = lineBeans.get(i);
            // Example: with padding 84, drawWidth 800, partWidth 100 and mOffset 150, item 3 lands
            // at 84 + 800 - 300 + 150 = 734.
            x = (padding + drawWidth - i * partWidth) + mOffset;

            if (x >= padding - 30 && x <= padding + drawWidth + 30) {
                lineBean.setPointX(x);
                showList.add(lineBean);

                // Gap beans, with value -100, are listed for drawing but are kept out of the min,
                // max and average.
                if (lineBean.getValue() != -100) {
                    ++pSize;
                    avg += lineBean.getValue();
                    if (lineBean.getValue() < minT) {
                        minT = lineBean.getValue();
                    }
                    if (lineBean.getValue() > maxT) {
                        maxT = lineBean.getValue();
                    }
                }
            }
            // A label is drawn for every bean, not only the listed ones.
            drawXText(canvas, lineBean.getShowTime(), x);
        }
        if (showList.size() >= 1) {
            // The first listed bean is the rightmost and the last is the leftmost, so their times
            // bound the range on screen.
            onSelectItemListener.onSection(type, showList.get(0).getTime(), showList.get(showList.size() - 1).getTime());
        }
        // The average of valid visible values is rounded to one decimal, and the divisor is kept
        // at 1 when there are none. Example: 63.5 over 3 gives 21.1666, then 211.67, rounded to
        // 212, which is 21.2.
        avg = (float) Math.round(avg / (pSize == 0 ? 1 : pSize) * 10) / 10;
        minT = (float) Math.round(minT * 10) / 10;
        maxT = (float) Math.round(maxT * 10) / 10;
        // The labels keep the true extremes before the range is widened below.
        labelMaxT = maxT;
        labelMinT = minT;
        // Equal extremes would make the range zero and divide by zero in minPart, so the range is
        // widened by one unit each way.
        if (maxT == minT) {
            maxT += 1;
            minT -= 1;
        }
        // Pixels per unit of value. Example: drawTemp 324 over the range 18 to 24 gives 54.
        float minPart = drawTemp / (maxT - minT);
        drawMaxMinAvgLine(canvas, minPart);

        boolean isClosed = false;
        boolean isReset = true;
        boolean isMinY = false;
        boolean isLastEmpty = false;
        float startX = 0;
        float startY = 0;
        float x2 = 0;
        float y2 = 0;
        float tempValue = 0;
        for (int i = 0; i < showList.size(); i++) {
            lineBean = showList.get(i);
            x = lineBean.getPointX();
            // minT maps to padding + drawTemp and maxT maps to padding. Example: value 24 with
            // minT 18 and minPart 54 gives 84 + 324 - 324 = 84.
            y = padding + drawTemp - (lineBean.getValue() - minT) * minPart;
            drawOther(canvas, x, y, i);

            this.value = lineBean.getValue();
            if (this.value != -100) {
                // The point joins the current segment only when the previous listed bean held a
                // reading.
                if (i > 0 && !isLastEmpty) {
                    // 与上一个有效点相连
                    if (tempValue != this.value) {
                        // When the value changes, the line runs horizontally at the previous
                        // height before rising or falling, which draws a step shape.
                        tempPath.lineTo(lineBean.getPointX(), y2);

                        if (isWarm && (this.value > warmMax || this.value < warmMin)) {
                            // The alarm path follows the step only when the previous out-of-range
                            // point was the immediately preceding item.
                            if (warmPoint != -1 && i - warmPoint < 2) {
                                warmPath.lineTo(lineBean.getPointX(), y2);
                            }
                        }
                    }
                    tempPath.lineTo(lineBean.getPointX(), y);
                    if (isWarm && (this.value > warmMax || this.value < warmMin)) {
                        if (warmPoint != -1 && i - warmPoint < 2) {
                            warmPath.lineTo(lineBean.getPointX(), y);
                        } else {
                            warmPath.moveTo(lineBean.getPointX(), y);
                        }
                        warmPoint = i;
                    }
                    isReset = false;
                } else {
                    // 线段的第一个点
                    startX = lineBean.getPointX();
                    tempPath.moveTo(startX, y);
                    if (isWarm && (this.value > warmMax || this.value < warmMin)) {
                        warmPath.moveTo(startX, y);
                        warmPoint = i;
                    }
                    startY = y;
                    isReset = true;
                }
                tempValue = this.value;
                x2 = lineBean.getPointX();
                y2 = y;
                isClosed = false;
                isMinY = true;
                isLastEmpty = false;
            } else {
                // 无数据点，结束当前线段
                if (isMinY) {
                    Path endPath = new Path();
                    // The segment is copied so tempPath can be reset for the next run.
                    endPath.addPath(tempPath);
                    PathGather pathGather;
                    if (isReset) {
                        // A segment with a single point gets a 5 px stub to its left so it is
                        // visible.
                        endPath.lineTo(startX - 5, y2);
                        pathGather = new PathGather(endPath, startX, startY, x2 - 5);
                    } else {
                        pathGather = new PathGather(endPath, startX, startY, x2);
                    }
                    listPath.add(pathGather);
                    tempPath.reset();
                    isClosed = true;
                    isMinY = false;
                    startX = 0;
                    startY = 0;
                }
                isLastEmpty = true;
            }
        }

        // A segment still open at the last visible item is closed here, because no gap bean
        // followed it.
        if (!isClosed) {
            Path endPath = new Path();
            endPath.addPath(tempPath);
            PathGather pathGather;
            if (isReset) {
                endPath.lineTo(startX - 5, y2);
                pathGather = new PathGather(endPath, startX - 5, startY, x2);
            } else {
                pathGather = new PathGather(endPath, startX, startY, x2);
            }
            listPath.add(pathGather);
        }
        drawLineShader(canvas);
    }

    private void drawLineShader(Canvas canvas) {
        // Each segment is stroked before its path is extended downward, so the stroke does not
        // include the fill's closing edges.
        for (PathGather lineBean : listPath) {
            tempPaint.setPathEffect(null);
            tempPaint.setShader(null);
            tempPaint.setStyle(Paint.Style.STROKE);
            tempPaint.setColor(selectColor);
            canvas.drawPath(lineBean.getPath(), tempPaint);

            tempPaint.setColor(warmColor);
            // The whole alarm path is drawn in warmColor over every segment.
            canvas.drawPath(warmPath, tempPaint);

            tempPaint.setStyle(Paint.Style.FILL);
            tempPaint.setShader(shaderTemp);
            // The segment is extended down to the baseline at its end, back along the baseline and
            // up to its start, which closes the area for the gradient fill.
            lineBean.getPath().lineTo(lineBean.getEndX(), drawHeight);
            lineBean.getPath().lineTo(lineBean.getStartX(), drawHeight);
            lineBean.getPath().lineTo(lineBean.getStartX(), lineBean.getStartY());
            canvas.drawPath(lineBean.getPath(), tempPaint);
        }
    }

    private void drawXText(Canvas canvas, String lineBean, float x) {
        if (lineBean == null) {
            return;
        }
        tempPaint.setColor(Color.GRAY);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(null);
        tempPaint.setPathEffect(null);
        tempPaint.setTextSize(dp2px(10));
        // The label is centered under x by half the reference width, 30 px below the baseline.
        canvas.drawText(lineBean, x - textWidth / 2, drawHeight + 30, tempPaint);
    }

    private void drawMaxMinAvgLine(Canvas canvas, float minPart) {
        // A "--" label is shown when the min or max still holds its sentinel, which means no valid
        // reading is in view.
        maxValue = mContext.getString(R.string.humiture_max_value) + (maxT == -100 ? "--" : labelMaxT) + unitStr;
        minValue = mContext.getString(R.string.humiture_min_value) + (minT == 100 ? "--" : labelMinT) + unitStr;
        avgValue = mContext.getString(R.string.humiture_avg_value) + (maxT == -100 ? "--" : avg) + unitStr;

        tempPaint.setShader(null);
        tempPaint.setColor(Color.GRAY);
        tempPaint.setStrokeWidth(3);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setTextSize(dp2px(12));
        // The average line uses the same mapping from value to y as the data points.
        int line = (int) (padding + drawTemp - minPart * (avg - minT));
        canvas.drawText(maxValue, padding, padding - 50, tempPaint);
        canvas.drawText(minValue, padding, drawHeight - 25, tempPaint);
        canvas.drawText(avgValue, padding, line - 10, tempPaint);
        tempPaint.setPathEffect(pathEffectAvg);
        canvas.drawLine(padding, line, padding + drawWidth, line, tempPaint);
    }

    private void drawOther(Canvas canvas, float x, float y, int index) {
        // An item is selected when its x is within half a partWidth of selectX, inclusive on both
        // ends.
        if (selectX - partWidth / 2 <= x && selectX + partWidth / 2 >= x) {
            GraphLineSlideBean selectBean = null;
            if (index != -1) {
                selectBean = showList.get(index);
            }
            if (selectBean == null) {
                return;
            }
            isMyWarm = false;
            tempPaint.setColor(selectColor);
            tempPaint.setStrokeWidth(3);
            tempPaint.setStyle(Paint.Style.FILL);
            tempPaint.setTextSize(dp2px(12));
            tempPaint.setPathEffect(null);

            // The cursor line spans the full plot height.
            tempPaint.setShader(shaderSelect);
            canvas.drawLine(x, 0, x, drawHeight, tempPaint);
            tempPaint.setShader(null);

            // Bounds are compared strictly, so a value equal to warmMax or warmMin is not flagged.
            if (isWarm && (selectBean.getValue() > warmMax || selectBean.getValue() < warmMin)) {
                tempPaint.setColor(warmColor);
                isMyWarm = true;
            }

            // Landing the cursor on a gap clears the selection and reports null to the listener.
            if (selectBean.getValue() == -100) {
                selectX = -1;
                onSelectItemListener.onItem(null, isMyWarm);
                return;
            }
            canvas.drawCircle(x, y, 8, tempPaint);
            // The selected bean is reported on every draw in which it stays under the cursor.
            onSelectItemListener.onItem(selectBean, isMyWarm);
        }
    }

    /**
     * The thresholds apply both to the red alarm path and to the selected-point color.
     */
    public void setWarmMaxMin(boolean isWarm, int warmMax, int warmMin) {
        this.isWarm = isWarm;
        this.warmMax = warmMax;
        this.warmMin = warmMin;
        invalidate();
    }

    public void setSelectColor(int selectColor, int selectColorA) {
        this.selectColor = selectColor;
        this.selectColorA = selectColorA;
        // Both shaders are rebuilt with the current drawHeight, as onSizeChanged does.
        shaderTemp = new LinearGradient(0, 0, 0, drawHeight,
                new int[]{selectColorA, 0x00},
                new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        shaderSelect = new LinearGradient(0, 0, 0, drawHeight,
                new int[]{selectColor, selectColor, selectColor},
                new float[]{1f, 1f, 1f}, Shader.TileMode.CLAMP);
        invalidate();
    }

    public void clearAll() {
        lineBeans.clear();
        invalidate();
    }

    /**
     * Replaces the data, resets the scroll offset to the newest item and sets the placeholder
     * labels; null or empty input only clears the data. The beans are copied into the view's own
     * list.
     */
    public void setLineBeans(int type, List<GraphLineSlideBean> lineBeans, int MaxMun, String unitStr) {
        maxT = -100;
        minT = 100;
        avg = 0;
        mOffset = 0;
        this.unitStr = unitStr;
        this.type = type;
        if (lineBeans == null || lineBeans.isEmpty()) {
            this.lineBeans.clear();
            invalidate();
            return;
        }
        this.lineBeans.clear();
        this.lineBeans.addAll(lineBeans);

        selectX = -1;
        this.MaxMun = MaxMun;
        maxValue = mContext.getString(R.string.humiture_max_value) + "--" + unitStr;
        minValue = mContext.getString(R.string.humiture_min_value) + "--" + unitStr;
        avgValue = mContext.getString(R.string.humiture_avg_value) + "--" + unitStr;
        invalidate();
    }

    /**
     * Converts dp to pixels with the display density of the context.
     */
    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, mContext.getResources().getDisplayMetrics());
    }

    /* 计算文本宽度*/
    private int getTextWidth(Paint paint, String str) {
        // Sums the per-character widths, each rounded up, so the result is never below the drawn
        // width.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent containers from taking over the gesture, so horizontal drags stay on the
        // chart.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        float mLastX = event.getX();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurX = mLastX;
                mDownX = event.getX();
                mDownY = event.getY();

                mIsFingerUp = false;
                mScroller.forceFinished(true);

                isClick = true;
                // A press within 75 px of the cursor drags the cursor; any other press scrolls the
                // chart.
                if (selectX <= mDownX + 75 && selectX >= mDownX - 75) {
                    isClick = true;
                    isAccurateClick = true;
                } else {
                    isClick = false;
                    isAccurateClick = false;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if (isClick && isAccurateClick) {
                    // While the cursor is dragged, the offset is unchanged and only selectX
                    // follows the finger.
                    selectX = (int) event.getX();
                    onSelectItemListener.onLinkage(mOffset, selectX);
                } else {
                    isClick = false;
                    // The scroll delta is measured from the previous move event, and the result is
                    // clamped to the scroll range.
                    float offset = mLastX - mCurX;

                    mOffset += offset;
                    mCurX = mLastX;

                    if (mOffset < 0) {
                        mOffset = 0;
                    } else if (mOffset > mMaxOffset) {
                        mOffset = mMaxOffset;
                    }
                }
                onSelectItemListener.onLinkage(mOffset, selectX);
                invalidate();

                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a scroll or a press away from the cursor, lifting the finger moves the
                // cursor to the finger's x, so a tap selects an item.
                if (!isClick && !isAccurateClick) {
                    selectX = (int) event.getX();
                    // A cursor between 20 px below and 100 px above mMaxOffset is set to
                    // mMaxOffset exactly.
                    if (selectX >= mMaxOffset - 20 && selectX <= mMaxOffset + 100) {
                        selectX = (int) mMaxOffset;
                    }
                }
                isClick = false;
                // Only a scroll movement of at least 5dp flings. The fling starts at 0, so getCurrX
                // is a delta added to mOldOffset in computeScroll.
                if (!isAccurateClick && Math.abs(event.getX() - mDownX) >= dp2px(5)) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int initialVelocity = (int) mVelocityTracker.getXVelocity();
                    mVelocityTracker.clear();
                    mOldOffset = mOffset;
                    mScroller.fling(0, 0, initialVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                mIsFingerUp = true;
                // A cursor released outside the plot area is cleared.
                if (selectX < padding || selectX > padding + drawWidth) {
                    selectX = -1;
                }
                onSelectItemListener.onLinkage(mOffset, selectX);
                invalidate();
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The current offset is the fling's start offset plus the scroller's travel so far.
            mOffset = mOldOffset + mScroller.getCurrX();
            // Reaching either end of the scroll range stops the fling, so it does not keep pushing
            // against the clamp.
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                onSelectItemListener.onLinkage(mOffset, selectX);
                invalidate();
                return;
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                onSelectItemListener.onLinkage(mOffset, selectX);
                invalidate();
                return;
            }
            onSelectItemListener.onLinkage(mOffset, selectX);
            invalidate();
        } else if (mIsFingerUp) {
            mOldOffset = mOffset;
            mIsFingerUp = false;
        }
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * Applies offset and cursor from a paired view and redraws; it does not call onLinkage, so two
     * linked views do not echo each other.
     */
    public void setLinkage(float offset, int selectX) {
        mOffset = offset;
        this.selectX = selectX;
        invalidate();
    }

    /**
     * All three callbacks are invoked from drawing and touch handling on the view's thread.
     */
    public interface OnSelectItemListener {
        /**
         * 选中单个数据
         *
         * @param lineBean
         * @param isMyWarm 是否超出警戒线
         */
        void onItem(GraphLineSlideBean lineBean, boolean isMyWarm);

        /**
         * 根据时间显示类型，时间。来返回当前界面时间区域分别是哪一天，哪一周、哪一月、哪一年
         *
         * @param type  当前刷新时间的类型
         * @param start 开始的时间
         * @param end   结束的时间
         */
        void onSection(int type, long start, long end);

        /**
         * 联动改变另外一个View
         *
         * @param offset X轴偏移量
         * @param selectX 选中X轴坐标值
         */
        void onLinkage(float offset, int selectX);
    }

    /**
     * Formats the time to its calendar date in the default time zone, parses it back to get that
     * day's midnight, and adds 24 hours. If parsing fails, the input is returned.
     */
    private long getTomorrowTime(long dateTime) {
        Date d = new Date(dateTime);
        SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
        String time = fd.format(d.getTime());
        try {
            return fd.parse(time).getTime() + 24 * 3600 * 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 按当月天数估算月末的时间
     *
     * @param dateTime
     * @return
     */
    private long getTomorrowMonthTime(long dateTime) {
        Date d = new Date(dateTime);
        SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
        String time = fd.format(d.getTime());
        SimpleDateFormat month = new SimpleDateFormat("MM");
        String mon = month.format(d.getTime());
        SimpleDateFormat day = new SimpleDateFormat("dd");
        int days = 0;
        try {
            int m = Integer.parseInt(mon);
            int dd = Integer.parseInt(day.format(d.getTime()));
            if (m == 1 || m == 3 || m == 5 || m == 10 || m == 12 || m == 7 || m == 8) {
                // Example: March 10 gives 22 days, so the result is midnight of March 10 plus 22
                // days minus one second, which is March 31 at 23:59:59.
                days = 32 - dd;
            } else {
                days = 30 - dd;
            }
            // A day count of 0 is replaced by 1. Subtracting 1000 ms moves the result one second
            // before that midnight.
            return fd.parse(time).getTime() + (days != 0 ? days : 1) * 24 * 3600 * 1000L - 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Returns true when the minute of the hour in the default time zone is even; a parse failure
     * leaves num at 0, so it also returns true.
     */
    private boolean getTodayMinParity(long dateTime) {
        SimpleDateFormat mi = new SimpleDateFormat("mm");
        String min = mi.format(dateTime);
        int num = 0;
        try {
            num = Integer.parseInt(min) % 2;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num == 0;
    }
}
