/*
 * Draws a two-band chart of readings: temperature as a stepped line with a gradient fill in the
 * upper three of six horizontal bands, and humidity the same way in the lower three, with time
 * labels under the bottom line. setLineBeans copies the readings and computes the value ranges
 * that drawLine later uses to turn each reading into a y position. Index 0 sits at the right edge
 * and each later index sits one sixtieth of the width further left. When limits are switched on
 * through setWarmStatus, runs of adjacent out-of-range readings are drawn again in red. A touch
 * stores an x position, and the next draw marks the reading nearest it and reports it to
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
 * 温湿度曲线View
 */

public class GraphLineView extends View {
    /**
     * 每分钟两点的距离
     */
    private int partWidth;
    /**
     * 最大最小温度
     */
    private float maxT = -100, minT = 100;
    /**
     * 最大最小湿度
     */
    private float maxH = 0, minH = 100;
    /**
     * Own copy of the readings, refilled by setLineBeans. A reading whose temperature is -100 is
     * left out of the ranges and the paths, and is never marked as selected.
     */
    private List<GraphLineBean> lineBeans;
    private int width, height, padding, drawWidth, drawHeight, drawTemp, drawHumit;
    /**
     * selectX is the touched x in view pixels, or -1 after new data is set; drawLine matches
     * readings within 30 px of it.
     */
    private int selectColor, selectColorA, selectColorB, selectColorH, selectColorHA,selectX=-1, textWidth;
    /**
     * Limits are compared with > and <, so a reading exactly equal to a limit counts as in range.
     */
    private int warmMaxT, warmMinT, warmMaxH, warmMinH, warmColor;
    private boolean warmStatusT,warmStatusH;
    private Paint tempPaint,humitPaint;
    private Path linePath, tempPath,humitPath, warmPath, warmHPath;
    private Shader shaderTemp,shaderHumit, shaderWarm, shaderSelect;
    private DashPathEffect pathEffect;
    private Context mContext;
    private int partHeight;
    private OnSelectItemListener onSelectItemListener;
    /**
     * Values of the previous kept reading; a difference from the current reading adds the
     * horizontal part of a step.
     */
    private float tempValueLast,humidityValueLast;
    private int bgColor;
    /**
     * 高温选取点
     */
    private int warmPoint=-1;
    /**
     * 高湿选取点
     */
    private int warmHPoint=-1;


    public GraphLineView(Context context) {
        this(context, null);
    }

    public GraphLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * textWidth is measured from "99:99" at 10dp and is used to centre every time label under its
     * x position.
     */
    public GraphLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        tempPaint = new Paint();
        humitPaint = new Paint();
        humitPaint=new Paint();
        lineBeans = new ArrayList<>();
        bgColor = Color.rgb(0xf2, 0xf2, 0xf2);
        selectColor = Color.rgb(10, 118, 235);
        selectColorH = Color.rgb(199, 122, 254);
        selectColorA = Color.argb(15, 10, 118, 235);
        selectColorB = Color.argb(79, 10, 118, 235);
        selectColorHA = Color.argb(15, 199, 122, 254);
        warmColor = Color.RED;
        // Dash pattern of 1 px drawn and 2 px skipped, used for the background grid.
        pathEffect = new DashPathEffect(new float[]{1, 2}, 1);
        padding = dp2px(25);
        linePath = new Path();
        tempPath = new Path();
        humitPath = new Path();
        warmPath = new Path();
        warmHPath=new Path();
        tempPaint.setAntiAlias(true);
        humitPaint.setAntiAlias(true);
        tempPaint.setTextSize(dp2px(10));
        textWidth = getTextWidth(tempPaint, "99:99");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: at density 2 with a height of 400 px, padding is 50 and the label strip is 40,
        // so drawHeight is 260 and partHeight is 43. Each band is then 129 px; integer division
        // drops the remainder.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        drawWidth = width - padding * 2;
        //分成6个区域，底部留出20dp的高度绘制时间
        drawHeight = height - (padding * 2)-dp2px(20);
        partHeight = drawHeight / 6;
        drawTemp = partHeight * 3;
        drawHumit = partHeight * 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Relies on drawTemp and drawHeight already being set by onMeasure. The humidity gradient
        // spans drawTemp to 2*drawTemp, so it fades over the second band.
        shaderTemp = new LinearGradient(0, 0, 0, drawTemp, new int[]{Color.argb(0x40, 10, 118, 235), selectColorA},
                new float[]{0.3f, 1f}, Shader.TileMode.CLAMP);
        shaderHumit = new LinearGradient(0, drawTemp, 0, drawTemp*2, new int[]{Color.argb(0x40, 199, 122, 254), selectColorHA},
                new float[]{0.3f, 1f}, Shader.TileMode.CLAMP);
        shaderSelect = new LinearGradient(0, 0, 0, drawHeight, new int[]{selectColor, selectColor, selectColor},
                new float[]{1f, 1f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景虚线
        linePath.reset();
        tempPaint.reset();
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeWidth(2);
        tempPaint.setPathEffect(pathEffect);
        tempPaint.setColor(selectColor);
        tempPaint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i <= 5; i++) {
            linePath.moveTo(padding, padding + partHeight * i);
            linePath.lineTo(padding + drawWidth, padding + partHeight * i);
        }

        canvas.drawPath(linePath, tempPaint);
        canvas.drawLine(padding, padding + partHeight * 6, padding + drawWidth, padding + partHeight * 6, tempPaint);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        if (lineBeans.size() == 0) {
            return;
        }
        // Integer width per reading. For example, drawWidth 600 gives 10 px, so 61 readings
        // (indices 0 to 60) span the whole width and further readings run past the left padding.
        partWidth = drawWidth / 60;
        float maxMinT = maxT - minT;
        float maxMinH = maxH - minH;
        //每个温度和每个湿度对应的值
        //温度
        float partT = drawTemp / maxMinT;
        //湿度
        float partH = drawHumit / maxMinH;
        tempPath.reset();
        humitPath.reset();
        warmHPath.reset();
        warmPath.reset();
        //每次绘制需要重置
        warmPoint=-1;
        warmHPoint=-1;
        tempPaint.setColor(Color.BLACK);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(null);
        tempPaint.setPathEffect(null);
        tempPaint.setTextSize(dp2px(10));

        float lastTempX = 0,firstX = 0,lastPointTemp = 0,firstPointTemp = 0;
        float lastHumitX=0,firstHumitX=0,lastPointHumit=0,firstPointHumit=0;
        float selectY = 0,selectX = 0,selectPotitH=0;
        int select = -1;
        boolean hasFirst = false;
        for (int i = 0; i < lineBeans.size(); i++) {
            GraphLineBean graphLineBean = lineBeans.get(i);
            float x = padding + drawWidth - partWidth * i;
            float y = padding + drawTemp - (graphLineBean.getTemp() - minT) * partT;
            float h = padding + drawTemp * 2 - (graphLineBean.getHumiture() - minH) * partH;
            float time = padding + partHeight * 6 + 30;
            // Labels are drawn only at indices 0, 15, 30, 45 and 60, which are quarters of a
            // 60-step width, placed 30 px below the bottom line.
            switch (i) {
                case 0:
                case 60:
                    canvas.drawText(getDateString(graphLineBean.getTime()), (x - textWidth / 2), time, tempPaint);
                    break;
                case 30:
                    canvas.drawText(getDateString(graphLineBean.getTime()), (x - textWidth / 2), time, tempPaint);
                    break;
                case 15:
                case 45:
                    canvas.drawText(getDateString(graphLineBean.getTime()), (x - textWidth / 2), time, tempPaint);
                    break;
            }
            //选取点逻辑
            if (this.selectX - 30 <= x && this.selectX + 30 >= x) {
                selectY = y;
                selectX = x;
                selectPotitH=h;
                select = i;
            }
            // Skipped readings keep no point, so the line runs straight from the previous kept
            // reading to the next one.
            if (graphLineBean.getTemp()!=-100) {
                // The first kept reading starts both paths and records the start point later used
                // to close the fills.
                if (!hasFirst) {
                    tempValueLast = graphLineBean.getTemp();
                    humidityValueLast = graphLineBean.getHumiture();
                    tempPath.moveTo(x, y);
                    humitPath.moveTo(x,h);
                    if (warmStatusT&& (graphLineBean.getTemp() > warmMaxT || graphLineBean.getTemp() < warmMinT)) {
                        //有高温状态，绘制高温路径
                        warmPath.moveTo(x, y);
                        warmPoint=i;
                    }
                    if (warmStatusH&&(graphLineBean.getHumiture()>warmMaxH ||graphLineBean.getHumiture()<warmMinH)){
                        warmHPath.moveTo(x,h);
                        warmHPoint=i;
                    }
                    hasFirst = true;
                    firstX = x;
                    firstPointTemp = y;
                    firstHumitX=x;
                    firstPointHumit=h;
                } else {
                    // A changed value draws across at the old height and then vertically, giving a
                    // staircase. Example: old y 100 at x 500 and new y 80 at x 490 add lines to
                    // (490,100) and then (490,80).
                    if (tempValueLast != graphLineBean.getTemp()) {
                        tempPath.lineTo(x, lastPointTemp);
                        // The red copy of the step is added only when this reading is out of range
                        // and the last red index is i-1.
                        if (warmStatusT&&(graphLineBean.getTemp()>warmMaxT || graphLineBean.getTemp() <warmMinT)&&warmPoint!=-1&&i-warmPoint<2){
                            //绘制高温路径
                            warmPath.lineTo(x,lastPointTemp);
                        }
                    }
                    if (humidityValueLast!= graphLineBean.getHumiture()){
                        humitPath.lineTo(x, lastPointHumit);
                        if (warmStatusH&&(graphLineBean.getHumiture()>warmMaxH ||graphLineBean.getHumiture()<warmMinH)&&warmHPoint!=-1&&i-warmHPoint<2){
                            //绘制高湿度路径
                            warmHPath.lineTo(x,lastPointHumit);
                        }
                    }
                    tempPath.lineTo(x, y);
                    humitPath.lineTo(x,h);
                    tempValueLast = graphLineBean.getTemp();
                    humidityValueLast = graphLineBean.getHumiture();
                    // When the gap is more than one index, moveTo starts a new red subpath so that
                    // separate runs are not joined.
                    if (warmStatusT&&(graphLineBean.getTemp()>warmMaxT || graphLineBean.getTemp() <warmMinT)){
                        if (warmPoint!=-1&&i-warmPoint<2){
                            warmPath.lineTo(x,y);
                        }else {
                            warmPath.moveTo(x,y);
                        }
                        warmPoint=i;
                    }
                    if (warmStatusH&&(graphLineBean.getHumiture()>warmMaxH ||graphLineBean.getHumiture()<warmMinH)){
                        if (warmHPoint!=-1&&i-warmHPoint<2){
                            warmHPath.lineTo(x,h);
                        }else {
                            warmHPath.moveTo(x,h);
                        }
                        warmHPoint=i;
                    }
                }
                graphLineBean.setxPoint(x);
                lastTempX = x;
                lastPointTemp = y;
                lastHumitX=x;
                lastPointHumit=h;
            }
        }
        //绘制曲线
        tempPaint.setShader(shaderWarm);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setColor(selectColor);
        canvas.drawPath(tempPath, tempPaint);

        tempPaint.setColor(warmColor);
        canvas.drawPath(warmPath, tempPaint);
        tempPaint.setColor(warmColor);
        canvas.drawPath(warmHPath,tempPaint);

        humitPaint.setShader(null);
        humitPaint.setStyle(Paint.Style.STROKE);
        humitPaint.setColor(selectColorH);
        canvas.drawPath(humitPath,humitPaint);


        //绘制温度区域
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(shaderTemp);
        // Closes the temperature shape down to the bottom of the upper band at the last x, across
        // to the first x and back up, for the gradient fill.
        tempPath.lineTo(lastTempX, padding + drawTemp);
        tempPath.lineTo(firstX, padding + drawTemp);
        tempPath.lineTo(firstX, firstPointTemp);
        canvas.drawPath(tempPath, tempPaint);


        //绘制湿度区域
        humitPaint.setStyle(Paint.Style.FILL);
        humitPaint.setShader(shaderHumit);
        humitPath.lineTo(lastHumitX,padding+drawTemp*2);
        humitPath.lineTo(firstHumitX, padding + drawTemp*2);
        humitPath.lineTo(firstHumitX, firstPointHumit);
        canvas.drawPath(humitPath, humitPaint);
        GraphLineBean lineBean = null;
        // The matched index may belong to a skipped reading, which the next check filters out.
        if (select != -1) {
            lineBean = lineBeans.get(select);
        }
        if (lineBean != null&&lineBean.getTemp()!=-100) {
            drawSelect(canvas, lineBean, selectX, selectY, selectPotitH);
        }
    }

    /**
     * 绘制选取区域
     */
    private void drawSelect(Canvas canvas, GraphLineBean lineBean, float x, float y, float selectPotitH) {


        tempPaint.setColor(selectColorB);
        tempPaint.setStrokeWidth(3);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setShader(shaderSelect);
        tempPaint.setPathEffect(null);
        tempPaint.setTextSize(dp2px(10));
        // The vertical marker runs from the top of the view down to the bottom grid line.
        canvas.drawLine(x, 0, x, padding + partHeight * 6, tempPaint);

        boolean warmT=false;
        boolean warmH=false;
        tempPaint.setShader(null);
        tempPaint.setColor(selectColor);

        // Each circle turns red when its value is out of range; the same flags go to onItem. Since
        // this runs during drawing, the listener fires on every redraw while a reading is
        // selected.
        if (warmStatusT&&(lineBean.getTemp() > warmMaxT||lineBean.getTemp() < warmMinT)){
            warmT=true;
            tempPaint.setColor(warmColor);
        }

        canvas.drawCircle(x, y, 5, tempPaint);
        tempPaint.setColor(selectColorH);

        if (warmStatusH&&(lineBean.getHumiture()>warmMaxH ||lineBean.getHumiture()<warmMinH)){
            warmH=true;
            tempPaint.setColor(warmColor);
        }
        canvas.drawCircle(x,selectPotitH,5,tempPaint);
        if (lineBean!=null&&onSelectItemListener!=null)onSelectItemListener.onItem(lineBean,warmT,warmH);
    }

    /**
     * 设置高温高湿数值
     */
    public void setWarmStatus(boolean warmStatusT, boolean warmStatusH, int warmMaxT, int warmMinT, int warmMaxH, int warmMinH) {
        this.warmMaxT = warmMaxT;
        this.warmMaxH = warmMaxH;
        this.warmMinT = warmMinT;
        this.warmMinH = warmMinH;
        this.warmStatusT =warmStatusT;
        this.warmStatusH=warmStatusH;
        invalidate();
    }

    public void setLineBeans(List<GraphLineBean> lineBeans) {
        this.lineBeans.clear();
        this.lineBeans.addAll(lineBeans);
        this.selectX=-1;
        // Starting values outside the data make the first kept reading set both ends of each
        // range.
        maxT = -1000;
        minT = 1000;
        maxH = 0;
        minH = 100;
        for (GraphLineBean graphLineBean : lineBeans) {
            if (graphLineBean.getTemp()!=-100) {
                //最小温度
                if (graphLineBean.getTemp() < minT) {
                    minT = graphLineBean.getTemp();
                }
                //最大温度
                if (graphLineBean.getTemp() > maxT) {
                    maxT = graphLineBean.getTemp();
                }
                //最小湿度
                if (graphLineBean.getHumiture() < minH) {
                    minH = graphLineBean.getHumiture();
                }
                //最大湿度
                if (graphLineBean.getHumiture() > maxH) {
                    maxH = graphLineBean.getHumiture();
                }
            }
        }
        //防止最大最小值相同导致除以0
        maxH=maxH+0.1f;
        minH=minH-0.1f;
        if (maxT==minT) {
            maxT=maxT+0.3f;
            minT=minT-0.3f;
        }
        invalidate();
    }

    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Adds the rounded-up width of each glyph, so the result can be slightly wider than the drawn
     * text; null or empty input gives 0.
     */
    private int getTextWidth(Paint paint, String str) {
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

    private int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    /**
     * 获取时间字符串
     */
    private String getDateString(long time) {
        // A new formatter is built for each call; the long is read as milliseconds since the epoch
        // and shown as hours and minutes in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return dateFormat.format(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the later events of the gesture coming to this view.
        // ACTION_UP does not redraw, so the marker stays where it was last drawn.
        selectX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (onSelectItemListener!=null)onSelectItemListener.onUp();
                break;
        }
        return false;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * onItem receives the marked reading with its out-of-range flags, and onUp fires when the
     * gesture ends or is cancelled.
     */
    public interface OnSelectItemListener{
        void onClick();
        void onItem(GraphLineBean graphLineBean,boolean warmT,boolean warmH);
        void onUp();
    }
}
