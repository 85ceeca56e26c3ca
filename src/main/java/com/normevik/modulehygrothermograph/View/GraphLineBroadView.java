/*
 * Draws a two-band step chart of timed samples, one every drawWidth/60 pixels, with temperature in
 * the upper half and humidity in the lower half and index 0 at the right edge. setLineBeans copies
 * the samples and computes the value ranges, setWarmStatus sets alarm limits, and onTouchEvent
 * records a touch x. onDraw paints the dashed grid, then drawLine walks the samples once to build
 * step paths for each unbroken run of data, alarm paths for out-of-range points and time labels.
 * It then fills and strokes the runs and marks the touched sample, whose alarm flags go to an
 * OnSelectItemListener.
 */
package com.normevik.modulehygrothermograph.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 折线图
 */
public class GraphLineBroadView extends View {
    private Paint tempPaint, humitPaint;
    private int width, height;
    private int padding;
    //可绘制区域
    private int drawWidth, drawHeight;
    private List<GraphLineBean> lineBeans;
    private int partWidth, partHeight;
    private Context mContext;
    /**
     * Height in pixels of each band; both are three of the six grid rows, so humidity starts where
     * temperature ends.
     */
    private int drawTemp, drawHumit;
    private int selectColor, selectColorH,selectColorA, selectColorHA,selectColorB;

    private int bgColor;
    private DashPathEffect pathEffect;
    private Shader shaderTemp, shaderHumit, shaderSelect;
    private Path linePath, tempPath, humitPath;
    private int textWidth;
    /**
     * Value ranges that map readings onto the bands; setLineBeans recomputes them from the data.
     */
    private float maxT = -100, minT = 100, maxH = 0, minH = 100;
    /**
     * Touch x in view pixels, or -1 when nothing is selected; drawLine picks the sample within 30
     * px of it.
     */
    private int selectX = -1;
    private int warmMaxT, warmMinT;
    private int warmMaxH, warmMinH;
    private int warmColor;
    private Path warmPath,warmHPath;
    private boolean warmStatusT;
    private boolean warmStatusH;
    /**
     * Index of the latest out-of-range sample in the current draw pass, -1 when none; decides
     * whether the next out-of-range point joins the alarm line or starts a new stroke.
     */
    private int warmPoint = -1,warmHPoint = -1;
    /**
     * One entry per unbroken run of valid samples, rebuilt on each draw and consumed by the fill
     * and stroke methods.
     */
    private List<PathGather> listPath,listPathH;

    public GraphLineBroadView(Context context) {
        this(context, null);
    }

    public GraphLineBroadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints, colours, shaders' inputs and working paths are created once here and reused by every
     * draw.
     */
    public GraphLineBroadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        tempPaint = new Paint();
        humitPaint = new Paint();
        humitPaint = new Paint();
        lineBeans = new ArrayList<>();
        bgColor = Color.rgb(242, 242, 242);
        selectColor = Color.rgb(10, 118, 235);
        selectColorH = Color.rgb(199, 122, 254);
        selectColorA = Color.argb(15, 10, 118, 235);
        selectColorB = Color.argb(79, 10, 118, 235);
        selectColorHA = Color.argb(15, 199, 122, 254);
        warmColor = Color.RED;
        pathEffect = new DashPathEffect(new float[]{1, 2}, 1);
        padding = dp2px(25);
        linePath = new Path();
        tempPath = new Path();
        humitPath = new Path();
        warmPath = new Path();
        warmHPath = new Path();
        tempPaint.setAntiAlias(true);
        humitPaint.setAntiAlias(true);
        tempPaint.setTextSize(dp2px(10));
        // Width of a five-character clock label at 10dp, used to centre each time label under its
        // sample.
        textWidth = getTextWidth(tempPaint, "99:99");
        listPath=new ArrayList<>();
        listPathH=new ArrayList<>();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        drawWidth = width - padding * 2;
        // The extra 20dp below the chart leaves room for the time labels. Example: height 700,
        // padding 50 and 20dp = 40 give drawHeight 560, partHeight 93 and each band 279 px;
        // integer division can leave a few pixels unused at the bottom.
        drawHeight = height - padding * 2 - dp2px(20);
        partHeight=drawHeight/6;
        drawTemp = 3 * partHeight ;
        drawHumit = 3 * partHeight ;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built from drawTemp computed in onMeasure; each gradient goes from a stronger tint at
        // 30% of its span to a faint one, across y 0..drawTemp for temperature and
        // drawTemp..2*drawTemp for humidity, clamped outside.
        shaderTemp = new LinearGradient(0, 0, 0, drawTemp, new int[]{Color.argb(64, 10, 118, 235), selectColorA}, new float[]{0.3f, 1}, Shader.TileMode.CLAMP);
        shaderHumit = new LinearGradient(0, drawTemp, 0, drawTemp * 2, new int[]{Color.argb(64, 199, 122, 254), selectColorHA}, new float[]{0.3f, 1}, Shader.TileMode.CLAMP);

        // All three stops share selectColor, so the selection line is painted in one solid colour.
        shaderSelect = new LinearGradient(0, 0, 0, drawHeight, new int[]{selectColor,selectColor,selectColor}, new float[]{1f,1f,1f}, Shader.TileMode.CLAMP);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制网格
        linePath.reset();

        // 绘制虚线
        tempPaint.reset();
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeWidth(2);
        tempPaint.setPathEffect(pathEffect);
        tempPaint.setColor(selectColor);
        tempPaint.setStyle(Paint.Style.STROKE);
        // Five dashed rules split the chart into six rows; the sixth, at the bottom of the
        // humidity band, is drawn separately as the baseline above the time labels.
        for (int i = 1; i <= 5; i++) {
            linePath.moveTo(padding,  padding + partHeight * i);
            linePath.lineTo(padding + drawWidth,  padding + partHeight * i);
        }
        canvas.drawPath(linePath, tempPaint);
        canvas.drawLine(padding, padding + partHeight*6, padding + drawWidth, padding + partHeight*6, tempPaint);

        // The grid is drawn first so data lines and fills paint over it.
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) { //有数据

        // Without data nothing past the grid is drawn, not even time labels.
        if (lineBeans.size() == 0) {

            return;
        }
        // Spacing between samples; each later index moves one step left. Example: drawWidth 600
        // gives partWidth 10, so k=60 lands on the left edge.
        partWidth = drawWidth / (60);
        // Pixels per unit of value. Example: drawTemp 279 over a 20..30 range gives 27.9 px per
        // degree. setLineBeans keeps both ranges non-zero.
        float scaleTemp = drawTemp / (maxT - minT);
        float scaleHumit = drawHumit / (maxH - minH);
        tempPath.reset();
        humitPath.reset();
        warmPath.reset();
        warmHPath.reset();
        tempPaint.setColor(Color.BLACK);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(null);
        tempPaint.setPathEffect(null);
        tempPaint.setTextSize(dp2px(10));
        // start is 1 while the current run holds a single sample and 0 once a second sample is
        // joined; startX/startY/startYH hold the run's first point and the last* values the
        // previous valid point.
        int start = 1;
        float startX = 0, startY = 0, startYH = 0;
        float lastX = 0, lastPointY = 0, lastPointYH = 0, lastTemp = 0, lastHumit = 0;
        float selectXPoint = 0, selectPointY = 0, selectPointYH = 0;
        int selectPointItem = -1;
        // 上一个点无数据时需要重新起笔
        boolean flag = false;
        // 当前是否有未收尾的线段
        boolean open = false;
        boolean close=false;
        warmPoint=-1;
        warmHPoint=-1;
        listPath.clear();
        listPathH.clear();

        for (int k = 0; k < lineBeans.size(); k++) {
            GraphLineBean item = lineBeans.get(k);
            // The x is written back onto the bean object itself, which the caller's list also
            // references.
            float pointX = padding + drawWidth - partWidth * k;
            item.setxPoint(pointX);
            // minT maps to the band bottom and maxT to its top. Example: padding 50, drawTemp 279,
            // minT 20, scale 27.9: temp 25 gives 50 + 279 - 139.5 = 189.5.
            float pointY = padding + drawTemp - (item.getTemp() - minT) * scaleTemp;
            // Same mapping shifted one band down, so humidity spans padding+drawTemp to
            // padding+2*drawTemp.
            float pointYH = padding + drawTemp * 2 - (item.getHumiture() - minH) * scaleHumit;
            // Labels at indices 0, 15, 30, 45 and 60: right edge, quarters and left edge; a label
            // is drawn even for a sample with no data.
            boolean scaleText = k == 60 || k == 0 || k == 15 || k == 30 || k == 45;
            if (scaleText) {
                canvas.drawText(getDateString(item.getTime()), (pointX - textWidth / 2), padding + partHeight*6+30, tempPaint);
            }
            // Each sample within 30 px of the touch overwrites the previous match, so with several
            // in range the leftmost (highest index) wins.
            if (selectX - 30 <= pointX && selectX + 30 >= pointX) {
                selectXPoint = pointX;
                selectPointY = pointY;
                selectPointYH = pointYH;
                selectPointItem = k;
            }
            if (item.getTemp() != -100) {// -100 表示该点无数据
                // A run starts with moveTo at the first sample or right after a gap (flag);
                // otherwise the point is joined to the previous one.
                if(k==0){
                    startX=item.getxPoint();
                    tempPath.moveTo(startX, pointY);
                    humitPath.moveTo(startX, pointYH);
                    if(warmStatusT){//温度告警
                        // Alarm is strict: a value equal to a limit does not count.
                        if (item.getTemp()>warmMaxT || item.getTemp()<warmMinT) {
                            warmPath.moveTo(startX, pointY);
                            warmPoint=k;
                        }
                    }
                    if(warmStatusH){
                        if (item.getHumiture()>warmMaxH || item.getHumiture()<warmMinH) {
                            warmHPath.moveTo(startX, pointYH);
                            warmHPoint=k;
                        }
                    }
                    startYH=pointYH;
                    startY=pointY;
                    start=1;
                }else {
                    if(flag){
                        startX=item.getxPoint();
                        tempPath.moveTo(startX, pointY);
                        humitPath.moveTo(startX, pointYH);
                        if(warmStatusT){//温度告警
                            if (item.getTemp()>warmMaxT || item.getTemp()<warmMinT) {
                                warmPath.moveTo(startX, pointY);
                                warmPoint=k;
                            }
                        }
                        if(warmStatusH){
                            if (item.getHumiture()>warmMaxH || item.getHumiture()<warmMinH) {
                                warmHPath.moveTo(startX, pointYH);
                                warmHPoint=k;
                            }
                        }

                        startYH=pointYH;
                        startY=pointY;
                        start=1;
                    }  else {
                        // Step shape: when the value changed, go across at the old height to the
                        // new x, then up or down to the new height. Example: 20 then 22 draws a
                        // flat line at 20's height and a vertical jump to 22; an unchanged value
                        // skips the extra point.
                        if (item.getTemp() != lastTemp) {
                            tempPath.lineTo(item.getxPoint(), lastPointY);
                            if(warmStatusT){//温度告警
                                // The alarm line only follows the step when the previous sample
                                // (k-1) was also out of range.
                                if (warmPoint != -1 && k - warmPoint < 2) {
                                    if (item.getTemp()>warmMaxT || item.getTemp()<warmMinT) {
                                        warmPath.lineTo(item.getxPoint(), lastPointY);
                                    }
                                }
                            }
                        }
                        if(item.getHumiture()!=lastHumit){
                            humitPath.lineTo(item.getxPoint(), lastPointYH);
                            if(warmStatusH){//湿度告警
                                if (warmHPoint != -1 && k - warmHPoint < 2) {
                                    if (item.getHumiture()>warmMaxH || item.getHumiture()<warmMinH) {
                                        warmHPath.lineTo(item.getxPoint(), lastPointYH);
                                    }
                                }
                            }
                        }
                        tempPath.lineTo(item.getxPoint(), pointY);
                        humitPath.lineTo(item.getxPoint(), pointYH);
                        if(warmStatusT){//温度告警
                            if (item.getTemp()>warmMaxT || item.getTemp()<warmMinT) {
                                // Consecutive out-of-range samples are joined; otherwise a new
                                // alarm stroke begins here, so in-range stretches stay uncoloured.
                                if (warmPoint != -1 && k - warmPoint < 2) {
                                    warmPath.lineTo(item.getxPoint(), pointY);
                                }else {
                                    warmPath.moveTo(item.getxPoint(), pointY);
                                }
                                warmPoint=k;
                            }
                        }
                        if(warmStatusH){//湿度告警
                            if (item.getHumiture()>warmMaxH || item.getHumiture()<warmMinH) {
                                if (warmHPoint != -1 && k - warmHPoint < 2) {
                                    warmHPath.lineTo(item.getxPoint(), pointYH);
                                }else {
                                    warmHPath.moveTo(item.getxPoint(), pointYH);
                                }
                                warmHPoint=k;
                            }
                        }
                        // Marks the run as having at least two points, so no stub is added when it
                        // is closed.
                        start=0;
                    }
                }
                lastPointYH =pointYH;
                lastHumit=item.getHumiture();
                lastPointY=pointY;
                lastTemp=item.getTemp();
                lastX=item.getxPoint();
                flag=false;
                open=true;
                close=false;

            } else {
               // A gap closes the open run: its path is copied into a PathGather and the working
               // paths are reset so the next valid sample starts fresh.
               if(open){
                   Path t=new Path();
                   t.addPath(tempPath);
                   // A single-sample run gets a 5 px horizontal stub to its left so it is visible
                   // and its fill has width.
                   if(start==1){
                       t.lineTo(startX-5,lastPointY);
                       listPath.add(new PathGather(t,startX,startY,lastX-5));
                   }else {
                       listPath.add(new PathGather(t,startX,startY,lastX));
                   }
                   Path path=new Path();
                   path.addPath(humitPath);
                   if(start==1){
                       path.lineTo(startX-5,lastPointYH);
                       listPathH.add(new PathGather(path,startX,startYH,lastX-5));
                   }else {
                       listPathH.add(new PathGather(path,startX,startYH,lastX));
                   }
                   tempPath.reset();
                   humitPath.reset();
                   startX=0;
                   startY=0;
                   startYH=0;
                   flag=true;
                   open=false;
                   close=true;
               } else {
                   // Consecutive gaps only keep flag set; there is no run to close.
                   flag=true;
               }
            }

        }
        // Flushes the last run when the data does not end in a gap that already closed it.
        if(!close){
            Path t=new Path();
            t.addPath(tempPath);
            if(start==1){
                t.lineTo(startX-5,lastPointY);
                listPath.add(new PathGather(t,startX,startY,lastX-5));
            }else {
                listPath.add(new PathGather(t,startX,startY,lastX));
            }
            Path path=new Path();
            path.addPath(humitPath);
            if(start==1){
                path.lineTo(startX-5,lastPointYH);
                listPathH.add(new PathGather(path,startX,startYH,lastX-5));
            }else {
                listPathH.add(new PathGather(path,startX,startYH,lastX));
            }
        }

        // Painting happens after the loop, so every run is built first and the selection marker
        // lands on top.
        drawLineShader(canvas);//绘制图形温度
        drawLineShaderH(canvas);//绘制图形湿度
        GraphLineBean selectItem = null;
        if (selectPointItem != -1) {
            selectItem = lineBeans.get(selectPointItem);
        }
        // No marker for a gap sample, and no listener call either.
        if (selectItem != null && selectItem.getTemp() != -100) {//选中绘制
            drawSelect(canvas, selectItem, selectXPoint, selectPointY, selectPointYH);
        }
    }

    private void drawLineShader(Canvas canvas){
        for (PathGather path:listPath) {
            tempPaint.setPathEffect(null);
            tempPaint.setShader(null);
            tempPaint.setStyle(Paint.Style.STROKE);//描边
            tempPaint.setColor(selectColor);
            // Stroke before closing the path: the lineTo calls below add the drop to the band
            // bottom and back, which would otherwise appear in the outline.
            canvas.drawPath(path.getPath(), tempPaint);
            tempPaint.setColor(warmColor);
            canvas.drawPath(warmPath, tempPaint);
            tempPaint.setStyle(Paint.Style.FILL);
            tempPaint.setShader(shaderTemp);
            // These calls mutate the stored path, closing it along padding+drawTemp from endX back
            // to the run start so the gradient fills the area under the line.
            path.getPath().lineTo(path.getEndX(), padding + drawTemp);
            path.getPath().lineTo(path.getStartX(), padding + drawTemp);
            path.getPath().lineTo(path.getStartX(), path.getStartY());
            canvas.drawPath(path.getPath(), tempPaint);
        }
    }
    private void drawLineShaderH(Canvas canvas){
        for (PathGather path:listPathH) {
            humitPaint.setPathEffect(null);
            humitPaint.setShader(null);
            humitPaint.setStyle(Paint.Style.STROKE);//描边
            humitPaint.setColor(selectColorH);
            canvas.drawPath(path.getPath(), humitPaint);
            humitPaint.setColor(warmColor);
            canvas.drawPath(warmHPath, humitPaint);
            humitPaint.setStyle(Paint.Style.FILL);
            humitPaint.setShader(shaderHumit);
            // Humidity closes along the bottom of its own band, padding+2*drawTemp.
            path.getPath().lineTo(path.getEndX(), padding + drawTemp * 2);
            path.getPath().lineTo(path.getStartX(), padding + drawTemp * 2);
            path.getPath().lineTo(path.getStartX(), path.getStartY());
            canvas.drawPath(path.getPath(), humitPaint);
        }
    }
    //绘制选中的点
    private void drawSelect(Canvas canvas, GraphLineBean bean, float selectPointX, float selectPointY, float selectPointYH) {
        // Vertical cursor from the top of the view to the baseline, painted with the solid
        // selection shader.
        tempPaint.setColor(selectColorB);
        tempPaint.setStrokeWidth(3);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(shaderSelect);
        tempPaint.setPathEffect(null);
        tempPaint.setTextSize(dp2px(10));
        canvas.drawLine(selectPointX, 0, selectPointX, padding + partHeight*6, tempPaint);
        tempPaint.setShader(null);
        tempPaint.setColor(selectColor);
        boolean w=false,w2=false;
        // Each dot turns red when its value breaks an enabled alarm limit; w and w2 carry that to
        // the listener.
        if(warmStatusT){
            if (bean.getTemp()>warmMaxT || bean.getTemp()<warmMinT) {
                tempPaint.setColor(warmColor);w=true;
            }
        }

        canvas.drawCircle(selectPointX, selectPointY, 5, tempPaint);
        tempPaint.setColor(selectColorH);
        if(warmStatusH){
            if (bean.getHumiture()>warmMaxH || bean.getHumiture()<warmMinH) {
                tempPaint.setColor(warmColor);w2=true;
            }
        }
        canvas.drawCircle(selectPointX, selectPointYH, 5, tempPaint);
        // Runs on each redraw that has a valid selected sample, so a drag reports every sample it
        // passes over.
        if (bean != null && onSelectItemListener != null) {
            onSelectItemListener.onItem(bean,w,w2);
        }
    }

    /**
     * 设置告警
     */
    public void setWarmStatus(boolean warmStatusT,boolean warmStatusH, int warmMaxT, int warmMinT,int warmMaxH, int warmMinH) {
        // Limits act as strict bounds on the float readings; a band whose flag is false ignores
        // its limits.
        this.warmMaxT = warmMaxT;
        this.warmMaxH = warmMaxH;
        this.warmMinT = warmMinT;
        this.warmMinH = warmMinH;
        this.warmStatusT=warmStatusT;
        this.warmStatusH=warmStatusH;
        invalidate();
    }

    //设置数据源
    public void setLineBeans(List<GraphLineBean> beans) {
        // Bean references are copied into the internal list, so later changes to the caller's list
        // do not affect the chart.
        lineBeans.clear();
        lineBeans.addAll(beans);
        // Clears the old selection because sample positions may change.
        selectX = -1;
        maxT = -1000;
        minT = 1000;
        maxH = 0;
        minH = 100;
        // Samples with temperature -100 are skipped for both ranges, humidity included.
        for (GraphLineBean bean : beans) {
            if (bean.getTemp() == -100) {
                continue;
            }
            if (bean.getTemp() < minT) {
                minT = bean.getTemp();
            }
            if (bean.getTemp() > maxT) {
                maxT = bean.getTemp();
            }
            if (bean.getHumiture() < minH) {
                minH = bean.getHumiture();
            }
            if (bean.getHumiture() > maxH) {
                maxH = bean.getHumiture();
            }
        }
        // Humidity always gets 0.1 on each side, so a constant series still divides by a non-zero
        // range. Example: all 50 gives 49.9..50.1.
        maxH = maxH + 0.1f;
        minH = minH - 0.1f;

        // Temperature is padded only when flat. Example: all 21 gives 20.7..21.3, so the line sits
        // mid-band. With no valid samples the range stays -1000..1000.
        if (maxT==minT){
            maxT=maxT+0.3f;
            minT=minT-0.3f;
        }

       invalidate();
    }

    /**
     * Converts using the display density and truncates toward zero.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * @param paint 画笔
     * @param str   要计算的文字
     * @return 文字宽度（px）
     */
    private int getTextWidth(Paint paint, String str) {
        // Sums the rounded-up width of each glyph, so the result can exceed the exact width by up
        // to one pixel per character; null or empty gives 0.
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

    /**
     * Height of the tight bounds of key's glyphs, which depends on the characters rather than the
     * font's line height.
     */
    private int getTextHeight(Paint paint, String key) {
        Rect rect = new Rect();
        paint.getTextBounds(key, 0, key.length(), rect);
        return rect.height();
    }

    /**
     * Formats epoch milliseconds as 24-hour hours:minutes in the default time zone; Locale.US
     * keeps ASCII digits.
     */
    private String getDateString(long l) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(l);
    }
    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    private OnSelectItemListener onSelectItemListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is recorded on every event, including up and cancel, so later redraws keep showing the
        // sample under the last touch until setLineBeans resets it.
        selectX = (int) event.getX();
        switch (event.getAction()) {
            // Returning true claims the gesture so move and up events follow; there is no redraw
            // yet, so the marker appears on the first move.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            // Up and cancel only notify the listener and fall through to return false.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSelectItemListener!=null){
                    onSelectItemListener.onUp();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * onItem receives the selected sample and whether its temperature (w) and humidity (w2) broke
     * enabled alarm limits.
     */
    public interface OnSelectItemListener {
        public void onItem(GraphLineBean item, boolean w , boolean w2);
        public void onClick();
        public void onUp();
    }

}
