/*
 * Draws a horizontal ruler whose ticks run from a minimum to a maximum value in fixed steps, and
 * lets the user drag, fling or step it so one tick sits under the view's center. All position
 * state is the pixel offset mOffset: tick i is drawn at half the width minus mOffset plus i cell
 * widths, so an offset of i cells centers tick i. Touch moves change the offset directly, and a
 * release starts an OverScroller fling. computeScroll feeds the scroller back into the offset and
 * then snaps it to the nearest tick. onDraw turns pending selections into an offset and reports
 * the centered value to the listener.
 */
package com.solretro.ailink.modulefoodtemp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.math.BigDecimal;

/**
 * Configure it with setRange and setDrawStyle before drawing; until the step and long-line spacing
 * are non-zero, nothing is drawn.
 */
public class RulerSelectView extends View {
    private Paint mPaint;
    private Context mContext;

    public float mOffset;//滑动偏移量
    private float mDownX;
    private float mDownY;
    private float mCurX;
    /**
     * Set in onSizeChanged to a 55th of the width, so a 550 px view has 10 px cells.
     */
    private float mWeightPx;//每个格稍的宽度
    private float mStep;  //尺子刻度步长
    private float mDrawNum;//显示数字间隔
    private float mLongLine;//多长的线标记数字
    private boolean mDrawPointer=false;//绘制指针

    //刻度值
    private float mMinNum; //最小刻度值
    private float mMaxNum; //最大刻度值
    /**
     * Recomputed on every draw as the number of steps times the cell width; touch and fling clamp
     * mOffset to 0 up to this value.
     */
    private float mMaxOffset;//最大的偏移量
    private boolean mScrollable=true;//是否可滑动

    private int mColorNum;//数字颜色
    private int mColorLine;//线的颜色
    private int mColorPointer;//三角指针颜色
    /**
     * -1 means no pending index; onDraw consumes any other value once.
     */
    private int mSelectIndex=-1;//当前选中的刻度
    /**
     * Null means no pending value; onDraw converts it to an index and clears it.
     */
    private Float mSelectNum=null;//当前选中的刻度
    /**
     * The listener fires only when the centered value differs from this, so each tick is reported
     * once as it passes the center.
     */
    private float mOldNum=-1;//记录上一个刻度值
    /**
     * True after setSelectNum, which silences the listener until the next touch or step call.
     */
    private boolean mIsSet=false;//是否设置选中
    private Path mPath;
    private OnScrollListener mOnScrollListener;
    private String mNumStr;//游标后的单位，℉ ℃ 都可以

    public RulerSelectView(Context context) {
        this(context, null);
    }

    public RulerSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPath = new Path();
        mColorLine= Color.parseColor("#C4C4C4");
        mColorNum= Color.parseColor("#A8ABAC");
        mColorPointer= Color.parseColor("#FF6868");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mVelocityTracker=VelocityTracker.obtain();
        mScroller=new OverScroller(mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthFinal;
        int heightFinal;
        int widthDef=dp2px(50);
        int heightDef=dp2px(60);
        // Wrap-content (AT_MOST) gets a 50 by 60 dp default; exact and unspecified specs keep the
        // given size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthFinal = widthDef;
        }else {
            widthFinal = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightFinal = heightDef;
        }else {
            heightFinal = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthFinal,heightFinal);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //宽度分为55格
        mWeightPx = w / 55f;
        mPaint.setTextSize(dp2px(10));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Step and long-line spacing are divisors below, so nothing is drawn until both are set;
        // an inverted range also draws nothing.
        if (mStep==0 ||mLongLine==0)return;
        if (mMinNum>mMaxNum)return;
        // With min 0, max 100, step 1 and 10 px cells this is 1000 px, the offset that centers
        // tick 100.
        mMaxOffset=Math.round((mMaxNum-mMinNum)/mStep)*mWeightPx;
        if (mSelectNum!=null){
            // A pending value wins over a pending index: 25 with min 0 and step 1 gives index 25,
            // which the next block turns into offset 250.
            mSelectIndex=Math.round((mSelectNum-mMinNum)/mStep);
            mSelectNum=null;
        }
        if (mSelectIndex!=-1){
            mOffset=mSelectIndex*mWeightPx;
            mSelectIndex=-1;
        }

        //每个刻度点开始绘制的索引
        int startIndex=mOffset<getWidth()/2f+mWeightPx?0:Math.round((mOffset-getWidth()/2f)/ mWeightPx)-1;
        //每个刻度点结束绘制的索引
        int endIndex=mOffset>mMaxOffset-getWidth()/2f-mWeightPx?Math.round((mMaxNum-mMinNum)/mStep): Math.round((mOffset+getWidth()/2f)/ mWeightPx)+1;
        // Only ticks near the screen are drawn, one cell past each edge: with width 550, 10 px
        // cells and offset 500, the start is round(22.5)-1 = 22 at x -5 and the end is
        // round(77.5)+1 = 79 at x 565; near either end the bound becomes the first or last tick.
        for (int i = startIndex; i <=endIndex; i++) {
            // Offset 250 in a 550 px view puts tick 25 at 275, the center. Below, a value within
            // 0.05 of a multiple of mLongLine gets a longer line, down to 16/24 of the height
            // instead of 14/24, which tolerates float drift from adding i steps.
            float xStart=getWidth()/2f-mOffset+i*mWeightPx;
            //起始的y轴高度
            float yStart=getHeight()/24f*11;
            //当前刻度值
            float curNum=mMinNum+i*mStep;
            //结束的y轴高度
            float yEnd=Math.abs(curNum%mLongLine)<=0.05?getHeight()/24f*16:getHeight()/24f*14;

            // Colour and alpha are reset for every tick because the label branch leaves the paint
            // in the number colour.
            mPaint.setStrokeWidth(2);
            mPaint.setColor(mColorLine);
            mPaint.setAlpha(255);
            //画刻度点
            canvas.drawLine(xStart,yStart,xStart,yEnd,mPaint);
            //画底面横线
            if (i<endIndex){
                // Each baseline segment runs to the next tick, so the last tick gets none.
                canvas.drawLine(xStart,yStart,xStart+ mWeightPx,yStart,mPaint);
            }

            //绘制刻度值
            if (Math.abs(curNum%mDrawNum)<=0.05){
                // Labels appear where the value is within 0.05 of a multiple of mDrawNum, shown as
                // its integer part plus the optional unit at the bottom edge.
                mPaint.setColor(mColorNum);
                mPaint.setAlpha(255);
                String s=mNumStr!=null?(int)curNum+mNumStr : ""+(int)curNum;
                canvas.drawText(s,xStart,getHeight()-2,mPaint);
            }

            // Report only a new value, and not while a programmatic selection is shown.
            if (mOnScrollListener!=null && curNum!=mOldNum &&!mIsSet){
                // A tick counts as centered within half a cell of the middle; ticks are a cell
                // apart, so at most one matches per frame.
                if (xStart>(getWidth()/2f- mWeightPx /2f) && xStart<(getWidth()/2f+ mWeightPx /2f)){
                    mOnScrollListener.onScroll(i,curNum);
                    //记录上一个值
                    mOldNum=curNum;
                }
            }
        }

        //画中间指针
        if (mDrawPointer){
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorPointer);
            // The pointer spans 8/24 to 15/24 of the height: a 10 dp wide triangle with its tip at
            // the middle of that span and its base at the top, plus a 1.5 dp line down the center.
            float pYt=getHeight()/24f*8;
            float pYb=getHeight()/24f*15;
            mPath.moveTo(getWidth()/2f,(pYt+pYb)/2);
            mPath.lineTo(getWidth()/2f+dp2px(5),pYt);
            mPath.lineTo(getWidth()/2f-dp2px(5),pYt);
            canvas.drawPath(mPath,mPaint);
            mPaint.setStrokeWidth(dp2px(1.5f));
            canvas.drawLine(getWidth()/2f,pYt,getWidth()/2f,pYb,mPaint);
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, touches are not consumed and go to the parent.
        if (!mScrollable)return false;
        mVelocityTracker.addMovement(event);

        float curX=event.getX();
        float curY=event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Down clears the programmatic-selection flag and stops any fling or snap in
                // progress; returning true keeps the rest of the gesture coming here.
                mIsSet=false;
                mDownX=curX;
                mDownY=curY;
                mCurX=curX;
                mIsFingerUp=false;
                mScroller.forceFinished(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves with no horizontal change would not shift the offset.
                if (mCurX==curX) return true;
                // Dragging left (x decreasing) increases the offset, which brings higher values to
                // the center; the result is clamped to 0 up to mMaxOffset.
                mIsSet=false;
                //计算滑动距离
                mOffset+=(mCurX-curX);

                //重置滑动当前位置
                mCurX=curX;
                //边界检测
                if (mOffset<0){
                    mOffset=0;
                }else
                if (mOffset>mMaxOffset){
                    mOffset=mMaxOffset;
                }

                //模拟垂直滑动
                if (Math.abs(mDownX-curX)<dp2px(5) && Math.abs(mDownY-curY)>dp2px(5)){
                    // Under 5 dp of horizontal and over 5 dp of vertical travel since down lets
                    // the parent intercept; otherwise the parent is told not to.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                //重绘界面
                invalidate();
                return true;
            }case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                // Velocity is in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);// 求伪瞬时速度
                int velocityX = (int)mVelocityTracker.getXVelocity();// 得到速度
                mVelocityTracker.clear();
                // The fling starts at 0 with the negated finger velocity, so the scroller's x is a
                // delta that computeScroll adds to this saved offset, matching the drag rule that
                // a leftward move raises the offset.
                mOldOffset=mOffset;
                mScroller.fling(0, 0, -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                // Tells computeScroll to snap to a tick once the fling ends.
                mIsFingerUp=true;
                invalidate();
                return false;
            }

        }

        return super.onTouchEvent(event);
    }

    private float mOldOffset;
    public OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private boolean mIsFingerUp;
    @Override
    public void computeScroll() {
        // While the scroller runs, the offset follows it; reaching either end clamps the offset
        // and stops the scroller, after which the snap branch runs.
        if (mScroller.computeScrollOffset()) {
            mOffset = mOldOffset+mScroller.getCurrX();
            //边界检测
            if (mOffset<0){
                mOffset=0;
                mScroller.forceFinished(true);
                invalidate();
            }
            else if (mOffset>mMaxOffset){
                mOffset=mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            }else {
                invalidate();
            }
        }else if (mIsFingerUp){
            // Once the scroller is idle after a release or step, the snap runs once: the offset is
            // rebased and the flag is cleared.
            mOldOffset=mOffset;
            mIsFingerUp=false;
            int startX;
            int finalX;
            //对齐到最近的刻度
            if (mOffset%mWeightPx< mWeightPx/2){
                // With 10 px cells, offset 253 has remainder 3 and moves back 3 to 250, and offset
                // 257 has remainder 7 and moves forward 3 to 260; the int cast drops any fraction.
                startX= (int) (mOffset%mWeightPx);
                finalX=-startX;
            }else{
                finalX= (int) (mWeightPx-mOffset%mWeightPx);

            }
            // A zero-duration scroll whose end x the next computeScroll pass adds to mOldOffset;
            // no redraw is requested when the offset is already on a tick.
            mScroller.startScroll(0,0,finalX,0,0);
            if (finalX!=0){
                invalidate();
            }

        }
    }

    /**
     * 设置滑动监听器
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    // 滚动回调接口
    public interface OnScrollListener {
        /**
         * currentIndex counts steps from the minimum; currentNum is the value at that tick.
         */
        void onScroll(int currentIndex, float currentNum);
    }

    public void setColorPointer(int colorPointer){
        mColorPointer=colorPointer;
    }
    /**
     * 设置刻度范围
     * @param min 最小
     * @param max 最大
     */
    public void setRange(float min,float max){
        // Bounds are rounded half-up to one decimal place, so 35.25 becomes 35.3.
        mMinNum=getPreFloat(min);
        mMaxNum=getPreFloat(max);
    }
    /**
     * 设置刻度步长，尺子显示样式
     * @param step 刻度步长
     * @param longLine 每隔多少长一点的线标记一个数字值
     * @param drawNum 每隔多少数字画一个刻度值
     */
    public void setDrawStyle(float step, float longLine, float drawNum){
        // Takes effect on the next draw; nothing here requests one, so call refresh.
        mStep=step;
        mLongLine=longLine;
        mDrawNum=drawNum;
    }
    /**
     * 设置当前选中索引，从0开始到最大长度
     */
    public void setSelectIndex(int selectIndex){
        // Becomes an offset of index cells on the next draw; unlike setSelectNum, it neither
        // silences the listener nor redraws.
        mSelectIndex=selectIndex;
    }

    /**
     * 向上一个刻度平滑滚动
     */
    public void moveToPrev(){
        // Works like a released fling: the scroller moves one cell from the saved offset,
        // computeScroll clamps it at the ends, and the snap lands it on a tick.
        mIsSet=false;
        mOldOffset=mOffset;
        mIsFingerUp=true;
        mScroller.forceFinished(true);
        mScroller.startScroll(0,0,-(int) mWeightPx,0);
        invalidate();
    }
    /**
     * 向下一个刻度平滑滚动
     */
    public void moveToNext(){
        mIsSet=false;
        mOldOffset=mOffset;
        mIsFingerUp=true;
        mScroller.forceFinished(true);
        mScroller.startScroll(0,0,(int) mWeightPx,0);
        invalidate();
    }

    /**
     * 设置当前选中刻度
     */
    public void setSelectNum(float num){
        // The value is clamped to the range and applied on the next draw; stopping the scroller
        // keeps a running fling from overwriting it.
        num=num<mMinNum?mMinNum:num>mMaxNum?mMaxNum:num;
        mSelectNum=num;
        mIsSet=true;
        mScroller.forceFinished(true);
        invalidate();

    }
    /**
     * 获取记录的上一次刻度值
     */
    public float getOldNum(){
        return mOldNum;
    }
    /**
     * 设置记录的上一次刻度值
     */
    public void setOldNum(float oldNum){
        // A value other than the centered one lets the next draw report the centered tick again.
        mOldNum=oldNum;
    }
    /**
     * 是否绘制指针
     */
    public boolean isDrawPointer() {
        return mDrawPointer;
    }
    /**
     * 设置绘制指针（默认false）
     */
    public void setDrawPointer(boolean drawPointer) {
        mDrawPointer = drawPointer;
    }

    /**
     * 设置刻度值后的单位，℉ ℃ 都可以
     */
    public void setNumStr(String numStr) {
        mNumStr = numStr;
    }

    /**
     * 是否可滑动
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker recycled on detach is replaced when the view is attached again.
        if (mVelocityTracker==null){
            mVelocityTracker=VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker!=null){
            mVelocityTracker.recycle();
            mVelocityTracker=null;
        }
    }

    //刷新
    public void refresh(){
        invalidate();
    }


    private int dp2px(float dp){
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5, truncated to 14.
        return (int)(dp*getResources().getDisplayMetrics().density+0.5f);
    }

    private float getPreFloat(float value){
        // One decimal place; mode 0 falls through to half-up.
        return getPreFloat(value,1, 0);
    }
    private float getPreFloat(float value,int preCount,int roundingMode){
        return Float.parseFloat(getPreFloatStr(value, preCount, roundingMode));
    }
    private String getPreFloatStr(float value,int preCount,int roundingMode){
        // BigDecimal built from the float keeps its exact binary value, not its shortest decimal
        // text.
        BigDecimal bigDecimal=new BigDecimal(value);
        String str;
        // 1 truncates toward zero, 2 rounds half-even, 3 rounds away from zero, and any other
        // value rounds half-up.
        switch (roundingMode){
            case 1:
                str = bigDecimal.setScale(preCount, BigDecimal.ROUND_DOWN).toString();
                break;
            case 2:
                str = bigDecimal.setScale(preCount, BigDecimal.ROUND_HALF_EVEN).toString();
                break;
            case 3:
                str = bigDecimal.setScale(preCount, BigDecimal.ROUND_UP).toString();
                break;
            default:
                str = bigDecimal.setScale(preCount, BigDecimal.ROUND_HALF_UP).toString();
        }
        return str;
    }
}
