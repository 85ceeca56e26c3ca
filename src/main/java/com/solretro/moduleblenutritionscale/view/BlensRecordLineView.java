/*
 * Draws a horizontally scrollable curve chart of records, seven slots per view width, with a date
 * under each point and the value above it. setList stores the data and derives the vertical range,
 * and onDraw lays out only the items near the visible window using the shared scroll offset
 * mOffset. onTouchEvent drags mOffset, turns quick lifts into a fling, or marks a tap position.
 * computeScroll runs the fling and then snaps mOffset to a whole slot. During drawing, taps become
 * onSelect callbacks, and changes in the visible index range become onScroll callbacks.
 */
package com.solretro.moduleblenutritionscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.BlensRecordLineBean;
import com.solretro.moduleblenutritionscale.util.DateUtil;

import java.util.List;

public class BlensRecordLineView extends View {
    private Context mContext;
    private float mOffset;//滑动距离
    private float mMaxOffset;//最大滑动距离
    private float mLineWeight;//每个点的间距
    private float mDownX, mDownY,//按下的x、y值
            //抬起的x、y值,如果Move了不触发数值更改,没Move了更改这两个值
            mUpX = -1, mUpY = -1,
            mCurX;//上一次滑动记录x值

    private boolean mIsFingerUp = false;//手指是否抬起了
    private boolean mIsFirstCallback = true;
    private VelocityTracker mVelocityTracker;//用于计算滑动速度
    private OverScroller mScroller;//惯性滑动的实现类
    private float mOldOffset;//惯性滑动起始mOffset
    private OnScrollListener mOnScrollListener;
    private OnSelectListener mOnSelectListener;//选择监听,点了
    private int mOldStartIndex = -1, mOldEndIndex = -1;//上一次回调的开始,结束index
    private List<BlensRecordLineBean> mList;//数据

    private int mColorTopText, mColorDashLine, mColorNum, mColorShadow, mColorLine, mColorCircle;
    /**
     * Vertical data range used to scale values; setList pads it by 10 on each side, with the lower
     * end kept at no less than 0.
     */
    private float mMaxNum, mMinNum;
    private Paint mPaint;
    private Path mDashPath, mLinePath;
    private Shader mShader;
    private DashPathEffect mDashPathEffect;

    public BlensRecordLineView(Context context) {
        this(context, null);
    }

    public BlensRecordLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlensRecordLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mVelocityTracker = VelocityTracker.obtain();
        this.mScroller = new OverScroller(mContext);
        mColorTopText=ContextCompat.getColor(mContext, R.color.blens_black_font_2);
        mColorDashLine=ContextCompat.getColor(mContext, R.color.blens_line);
        mColorNum=ContextCompat.getColor(mContext, R.color.blens_green);
        mColorShadow=ContextCompat.getColor(mContext, R.color.blens_green);
        mColorLine=ContextCompat.getColor(mContext, R.color.blens_green);
        mColorCircle=ContextCompat.getColor(mContext, R.color.blens_white);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDashPath = new Path();
        mDashPathEffect =new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);
        mLinePath=new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Seven slots per width. The first size change moves to the end when data is already set,
        // otherwise to half a slot; later changes keep the position scaled to the new slot.
        float oldWeight = mLineWeight;
        // A rotated slot width would change item positions, so the offset is rescaled: at weight
        // 100 with offset 300, a new weight of 120 gives offset 360, which keeps the same items in
        // view.
        mLineWeight =  w / 7f;
        if (oldWeight > 0)
            mOffset = mOffset / oldWeight * mLineWeight;
        else if (mList != null)
            moveToEnd();
        else
            mOffset = mLineWeight / 2;

        // Vertical fill gradient for the area under the curve, from the line colour at the top of
        // the view to transparent at its bottom.
        mShader =new LinearGradient( 0 ,  0 ,  0 ,  h , new int []{mColorShadow,  0 } , new float []{ 0 ,  1 }, Shader.TileMode.CLAMP );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mList==null){
            return;
        }
        // Largest offset reachable by dragging or flinging; it is one slot past the item count.
        mMaxOffset = (mList.size() + 1) * mLineWeight;
        // Visible range plus a margin. Example: width 700, weight 100, offset 450 gives start
        // round(-1) clamped to 0, and end round(8) clamped to the last index.
        int startIndex = Math.round((mOffset - getWidth() * .5f - mLineWeight * 2) / mLineWeight);
        if (startIndex < 0)
            startIndex = 0;

        int endIndex =Math.round((mOffset + getWidth() * .5f) /  mLineWeight);
        if (endIndex > mList.size() - 1)
            endIndex = mList.size() - 1;

        //画横向分割线
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(1));
        mPaint.setColor(mColorShadow);
        // Baseline 25dp above the bottom; dashes, the fill and zero values all end on it.
        canvas.drawLine( 0 ,  getHeight()-dp2px( 25 ),  getWidth(),  getHeight()-dp2px( 25 ), mPaint );


        // Non-zero values are plotted between 20dp from the top and 55dp from the bottom.
        float top= dp2px( 20 );
        float bottom=getHeight()-dp2px( 55 );
        mLinePath.reset();
        float startX=0,endX=0,lastX=0,lastY=0;
        for (int i = startIndex; i <=endIndex; i++) {
            // Item i sits at (i + 4.5) slots minus the offset, so an offset of k slots puts each
            // item at the centre of a slot.
            float x=mLineWeight*i+mLineWeight*4.5f-mOffset;
            //画底部日期
            float textY=getHeight()-dp2px( 8 );
            String text=mList.get(i).getDate();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorTopText);
            mPaint.setTextSize( dp2px( 11 ));
            canvas.drawText(text, x, textY, mPaint);

            //画竖向的虚线
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(mDashPathEffect);
            mPaint.setColor(mColorDashLine);
            mPaint.setStrokeWidth(1);
            mDashPath.reset();
            mDashPath.moveTo(x, top+dp2px(5));
            mDashPath.lineTo(x, getHeight()-dp2px( 25 ));
            canvas.drawPath(mDashPath, mPaint);
            mPaint.setPathEffect(null);

            // Float.parseFloat throws on a value string that is not a number.
            float numF=Float.parseFloat(mList.get(i).getNumStr());
            float y;
            if(mList.size()==1||mMaxNum==mMinNum){
                y=(bottom+top)/2;
            }else {
                // Zero values drop to the baseline instead of following the scaled range.
                if(numF==0){
                    y=getHeight()-dp2px( 25 );
                }else {
                    y=bottom-(bottom-top)*((numF-mMinNum)/(mMaxNum-mMinNum));
                }

            }
            // Each later point joins the previous one by a cubic curve whose two control points
            // share the midpoint x, giving level tangents at every point.
            if(i==startIndex){
                mLinePath.moveTo(x,y);//画第一个点
                startX=x;
            }else {
                //画线
                float controlX=(lastX+x)/2;
                mLinePath.cubicTo(controlX,lastY,controlX,y,x,y);
                endX=x;
            }
            lastX=x;
            lastY=y;
        }
        //画线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(dp2px( 1 ));
        canvas.drawPath(mLinePath, mPaint);
        // The stroked curve is closed down to the baseline and back to the first x, then drawn
        // again as a gradient fill; a single point has no area to fill.
        if(mList.size()>1) {
            mLinePath.lineTo(endX,getHeight()-dp2px( 25 ));
            mLinePath.lineTo(startX,getHeight()-dp2px( 25 ));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(dp2px( 30 ));
            mPaint.setShader(mShader);
            canvas.drawPath(mLinePath, mPaint);
            mPaint.setShader(null);
        }

        //画点点
        mPaint.setStyle(Paint.Style.FILL);
        // Y positions are recomputed here with the same rules, so the dots sit on the curve drawn
        // above.
        for (int i = startIndex; i <=endIndex; i++) {
            float x=mLineWeight*i+mLineWeight*4.5f-mOffset;
            String numStr=mList.get(i).getNumStr();
            float numF=Float.parseFloat(numStr);
            float y;
            if(mList.size()==1||mMaxNum==mMinNum){
                y=(bottom+top)/2;
            } else if(numF==0){
                y=getHeight()-dp2px( 25 );
            }else {
                y=bottom-(bottom-top)*((numF-mMinNum)/(mMaxNum-mMinNum));
            }
            mPaint.setColor(mColorLine);
            // A 4dp line-coloured disc under a 3dp disc in the circle colour, which draws a ring.
            canvas.drawCircle(x,y,dp2px( 4 ),mPaint);
            mPaint.setColor(mColorCircle);
            canvas.drawCircle(x,y,dp2px( 3 ),mPaint);

            //画点上面的数字
            mPaint.setColor(mColorNum);
            mPaint.setTextSize(dp2px(11));
            canvas.drawText(numStr, x, y -dp2px(12), mPaint);

            //被选中了
            if (mUpX != -1 && mUpX >= (x - mLineWeight * .5f) && mUpX < (x + mLineWeight * .5f)) {
                // The tap x selects the item whose slot, half a slot either side of x, contains
                // it. mUpX is then cleared so one tap reports at most once.
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(i);
                mUpX = -1;
            }
        }
        // A tap that hit no item is discarded here, so it cannot select an item on a later frame.
        mUpX = -1;
        if (mOnScrollListener != null) {
            mIsFirstCallback = false;
            // Away from either end, the margin item on each side is dropped from the reported
            // range.
            if (mOffset > (getWidth() / 2f + mLineWeight))
                startIndex++;
            if (mOffset < (mMaxOffset - (getWidth() / 2f + mLineWeight)))
                endIndex--;
            if (startIndex >= 0 && endIndex >= 0 && startIndex < mList.size() && endIndex < mList.size()) {
                long startTimeStamp = DateUtil.getZeroStamp(mList.get(startIndex).getStamp());
                long endTimeStamp = DateUtil.getZeroStamp(mList.get(endIndex).getStamp());
                // Listeners are told only when the start or end index differs from the last
                // report, not on every frame.
                if (mOldStartIndex == -1 || mOldEndIndex == -1 || mOldStartIndex != startIndex || mOldEndIndex != endIndex) {
                    mOldStartIndex = startIndex;
                    mOldEndIndex = endIndex;
                    mOnScrollListener.onScroll(startTimeStamp, endTimeStamp, mList.get(startIndex).getId(), mList.get(endIndex).getId());
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parents such as scrolling containers from taking over the horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
         float x= event.getX();
        mVelocityTracker.addMovement(event);//添加滑动监听
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mCurX = x;
            mDownX = event.getX();
            mDownY = event.getY();
            mIsFingerUp = false;
            // Touching down stops any running fling or snap.
            mScroller.forceFinished(true);
            return true;
        }else if (action == MotionEvent.ACTION_MOVE) {
            if(mCurX==x)return true;
            // Moving the finger left raises the offset, which slides the content left; the result
            // is clamped to 0..mMaxOffset.
            float shift = mCurX - x;
            mOffset += shift;
            mCurX = x;
            //到达极限
            if (mOffset < 0) {//最左
                mOffset=0;
            } else if (mOffset > mMaxOffset) {//最右
                mOffset=mMaxOffset;
            }
            invalidate();
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //点击事件
            if (Math.abs(event.getX() - mDownX) < dp2px( 5)
                    && Math.abs(event.getY() - mDownY) < dp2px( 5 ) ) {
                // Movement under 5dp on both axes counts as a tap, and onDraw turns its x into a
                // selection.
                mUpX = event.getX();
                mUpY = event.getY();
            } else {
                mVelocityTracker.computeCurrentVelocity( 1000 );//根据我们的手指瞬时滑动速度,计算当前的滑动速度,转换单位的参数填1000(转换单位1像素/毫秒--->1000像素/秒)
                int xVelocity = (int) mVelocityTracker.getXVelocity();//获取x轴方向上的速度
                mVelocityTracker.clear();
                mOldOffset = mOffset;
                // The fling runs in scroller coordinates starting at 0, and computeScroll adds its
                // position to mOldOffset. The velocity is negated because a leftward fling must
                // raise the offset.
                mScroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            mIsFingerUp = true;
            invalidate();
            // Marking the finger as up lets computeScroll snap once the fling ends or if there was
            // no fling.
            return false;
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {//是否模拟完毕(返回true:没有完成)
            // Both fling and snap scrolls start at scroller x 0, so the offset is always the saved
            // base plus the scroller's progress.
            mOffset = mOldOffset + mScroller.getCurrX();
            //到达极限
            if (mOffset < 0) {//最左
                mOffset = 0;
                mScroller.forceFinished(true);//结束模拟
            } else if (mOffset > mMaxOffset) {//最右
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
            }
            invalidate();
        } else if (mIsFingerUp) {
            // Runs once per lift, because mIsFingerUp is cleared here; the snap scroll is based on
            // the current offset.
            mOldOffset = mOffset;
            mIsFingerUp = false;
            int shift = 0;
            // Offsets within one slot of either end settle one slot in from that end. Example:
            // weight 100 and offset 40 give shift -60, which scrolls to 100.
            if (mOffset < mLineWeight)
                shift = -(int) (mLineWeight - mOffset);
            else if (mOffset > mMaxOffset - mLineWeight)
                shift = (int) (mLineWeight - (mMaxOffset - mOffset));
            else {
                // In between, the offset rounds to the nearest whole slot: with weight 100, 270
                // scrolls 30 to 300 and 230 scrolls back 30 to 200. The int cast truncates, so a
                // fraction of a pixel can remain.
                float left = mOffset % mLineWeight;
                if (mOffset % mLineWeight > mLineWeight / 2)
                    shift = -(int) (mLineWeight - left);
                else
                    shift = (int) (mLineWeight - (mLineWeight - left));
            }
            if (shift != 0) {
                // A 250ms scroll by -shift, which computeScroll applies through mOldOffset.
                mScroller.startScroll(0, 0, -shift, 0, 250);//平滑的移动
                invalidate();
            }
        }
    }

    public void setList(List<BlensRecordLineBean> list) {
        // The view jumps to the end when the old list was empty or missing, when the new list is
        // null, or when the size changes. Same-size updates keep the current scroll position. This
        // method does not redraw; refresh does.
        boolean isAutoRefresh = mList == null || mList.size() == 0
                || list == null || (mList.size() != list.size());
        if(list!=null){
            mList = list;
            float maxF=Integer.MIN_VALUE,minF=Integer.MAX_VALUE;
            for (BlensRecordLineBean bean : list) {
                float numF=Float.parseFloat(bean.getNumStr());
                if(maxF<numF){
                    maxF=numF;
                }
                if(minF>numF){
                    minF=numF;
                }
            }
            // Example: values from 8 to 60 give a range of 0..70, and values from 25 to 60 give
            // 15..70.
            mMaxNum=maxF+10;
            if(minF<10){
                mMinNum=0;
            }else {
                mMinNum=minF-10;
            }
        }
        if (isAutoRefresh) {
            moveToEnd();//移动到最后
        }
    }

    public void moveToEnd() {
        if (mList != null) {
            // With 10 items and weight 100 the offset becomes 700, which places the last item at
            // 650, the centre of the seventh slot. Lists of three or fewer items keep size times
            // weight. Before layout the weight is 0, and onSizeChanged calls this again.
            mOffset =  (mList.size()) * mLineWeight;
            if (mOffset > mLineWeight * (3))
                mOffset = mOffset - mLineWeight * (3);
        }
    }

    public List<BlensRecordLineBean> getList() {
        return mList;
    }

    public void refresh() {
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener l) {
        mOnSelectListener = l;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public interface OnScrollListener {
        void onScroll(long startTimeStamp, long endTimeStamp, long keyStart, long keyEnd);
    }
    /**
     * Rounds to the nearest pixel, so 0.5dp at density 3 gives 2.
     */
    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
