/*
 * Draws the background grid of the temperature record chart. It draws eleven horizontal lines
 * labelled from 42 down to 32 degrees Celsius, or their Fahrenheit values when the unit is F, a
 * unit sign above them, and a dashed vertical guide near the centre. Nothing is drawn until
 * setSize has given a non-zero line height and top margin. The rows use the same marginTop +
 * n*lineHeight spacing as the item view's scale, so columns drawn with the same sizes line up with
 * these labels.
 */
package com.solretro.moduleblethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;

import java.util.Locale;

public class TempInstrumentRecordView extends View {

    private final int TEMP_MAX = 42;
    private final int TEMP_MIN = 32;
    private Paint mPaint, mTextPaint;
    private Context mContext;

    private float mMarginTop, mLineHeight;
    /**
     * Stored by setTemp, which also triggers a redraw.
     */
    private float mCurTemp = 0;
    private int mUnit = 0;


    public TempInstrumentRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
        initTextPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero line height or margin means setSize has not run yet, so drawing is skipped.
        if (mLineHeight != 0 && mMarginTop != 0) {
            drawForm(canvas);
        }
    }

    public void setTemp(float temp) {
        this.mCurTemp = temp;
        invalidate();
    }

    private final int UNIT_C = 0;
    private final int UNIT_F = 1;

    /**
     * Both values are in dp and are converted when drawing.
     */
    public void setSize(float lineHeight, float marginTop) {
        this.mLineHeight = lineHeight;
        this.mMarginTop = marginTop;
        invalidate();
    }


    //表格
    private void drawForm(Canvas canvas) {
        setPaint(0.1f, getResources().getColor(R.color.colorLine));
        // Row i lies at marginTop + (i+1) lines and is labelled 42 - i. So i = 0 is the 42 line
        // and i = 10 is the 32 line at marginTop + 11 lines.
        for (int i = 0; i < 11; i++) {
            float x = dp2px(20) + 20;
            int y = dp2px(mMarginTop) + dp2px(mLineHeight) * (i + 1);
            canvas.drawLine(x, y, getWidth() - dp2px(12), y, mPaint);

            setTextPaint(10, getResources().getColor(R.color.colorFont3));
            //℃
            float value = TEMP_MAX - i;
            String temStr = String.format(Locale.US, "%.0f", value);
            //℉
            if (mUnit == UNIT_F) {
                // In Fahrenheit mode, the Celsius row value is converted and shown with one
                // decimal.
                temStr = String.format(Locale.US, "%.1f", TempInstrumentUtil.getInstance().getCToF(value));
            }
            // The label is centred at x = 18dp, with its baseline 3dp below the grid line.
            canvas.drawText(temStr, dp2px(18), dp2px(mMarginTop + 3) + dp2px(mLineHeight) * (i + 1), mTextPaint);
        }

        setTextPaint(12, getResources().getColor(R.color.colorFont2));
        //℃ //℉
        String unit = mUnit == UNIT_F ? "℉" : "℃";
        // The unit sign sits at the top margin, above the 42 row.
        canvas.drawText(unit, dp2px(18), dp2px(mMarginTop + 3), mTextPaint);


        setPaint(0.1f, getResources().getColor(R.color.colorFont2));
        // The dash pattern is 3dp drawn and then 2dp gap.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0));
        Path path = new Path();
        // The guide runs 4dp right of centre, from 5dp down to the 32-degree line.
        path.moveTo(getWidth() / 2f + dp2px(4), dp2px(5));
        path.lineTo(getWidth() / 2f + dp2px(4), dp2px(mMarginTop) + dp2px(mLineHeight) * 11);
        canvas.drawPath(path, mPaint);

        // mPaint is shared across draws and setPaint does not touch the path effect, so the dash
        // is cleared here. Without this, the grid lines on the next pass would also come out
        // dashed.
        mPaint.setPathEffect(null);

    }


    private void drawColor(Canvas canvas, float temp) {
        int pos = (int) (temp - TEMP_MIN - 2);
        float mX = dp2px(36);
        RectF rectF = new RectF(mX, dp2px(this.mMarginTop) + dp2px(mLineHeight * (9 - pos - 2)), getWidth() - dp2px(24), dp2px(this.mMarginTop) + dp2px(mLineHeight * (9 - pos - 1)));
        mPaint.setStrokeWidth(dp2px(mLineHeight));
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.FILL);
        initPaint();
    }

    private void initPaint() {
        //初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void setPaint(float width, int color) {
        // The width is in dp and rounded. For example, 0.1dp at density 3 gives 0.8, which
        // truncates to 0. Android draws a stroke width of 0 as a one-pixel hairline.
        mPaint.setStrokeWidth(dp2px(width));
        mPaint.setColor(color);
    }


    private void initTextPaint() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void setTextPaint(int textSize, int color) {
        mTextPaint.setTextSize(dp2px(textSize));
        mTextPaint.setColor(color);
    }

    /**
     * Convert dp to px
     */
    private int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setUnit(int unit) {
        this.mUnit = unit;
        invalidate();
    }
}
