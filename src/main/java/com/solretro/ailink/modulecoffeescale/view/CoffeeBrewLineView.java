/*
 * Plots brew points as one line: x is each point's second as a share of the last point's second,
 * and y is its gram value converted to the chosen unit as a share of the largest converted value.
 * The setters only store their values, so refresh is needed to redraw. The list should be ordered
 * by second, because the last point's second sets the full width.
 */
package com.solretro.ailink.modulecoffeescale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A brew chart: the points' values (stored in g) over the seconds of the brew, in the weight unit
 * given, with the largest value and the last second written at the axes, and optionally a shade
 * under the line.
 */
public class CoffeeBrewLineView extends View {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setList stores the caller's list itself, so later changes to that list show on the next
     * draw.
     */
    private List<CoffeeBrewLineBean> mList = new ArrayList<>();
    private int mWeightUnit = CoffeeConfig.UNIT_G;
    private boolean mNeedDrawShader;

    public CoffeeBrewLineView(Context context) {
        this(context, null);
    }

    public CoffeeBrewLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.coffeeColorTheme));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.coffeeLightGrayTextColor));
    }

    public void setWeightUnit(int weightUnit) {
        mWeightUnit = weightUnit;
    }

    public void setList(List<CoffeeBrewLineBean> list) {
        // Null becomes an empty list, which onDraw catches with isEmpty.
        mList = list == null ? new ArrayList<>() : list;
    }

    public void setNeedDrawShader(boolean needDrawShader) {
        mNeedDrawShader = needDrawShader;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A row of 1.5 times the text size is kept free at the top for the largest value and at
        // the bottom for the time.
        float textH = mTextPaint.getTextSize() * 1.5f;
        // The left margin is as wide as "0000.0", which fits the largest-value label.
        float left = mTextPaint.measureText("0000.0");
        float bottom = getHeight() - textH;
        float right = getWidth() - mTextPaint.getTextSize();
        // The baseline is drawn with the text paint even when there are no points.
        canvas.drawLine(left, bottom, right, bottom, mTextPaint);
        if (mList.isEmpty()) {
            return;
        }
        float max = 0;
        // At least 1, so a last second of 0 cannot divide by zero below.
        int lastSecond = Math.max(1, mList.get(mList.size() - 1).getSecond());
        for (CoffeeBrewLineBean bean : mList) {
            max = Math.max(max, CoffeeUtil.getWeightValue(bean.getValue(), CoffeeConfig.UNIT_G, mWeightUnit));
        }
        float top = textH;
        // Example: a plot 200 px high with a largest value of 50 gives 4 px per unit, so 25 is
        // drawn 100 px above the baseline. When every value is 0 the scale is 0 and the line lies
        // on the baseline.
        float scale = max > 0 ? (bottom - top) / max : 0;
        Path line = new Path();
        for (int i = 0; i < mList.size(); i++) {
            // Example: a span of 300 px, lastSecond 60 and second 30 give left + 150.
            float x = left + (right - left) * mList.get(i).getSecond() / lastSecond;
            float y = bottom - CoffeeUtil.getWeightValue(mList.get(i).getValue(), CoffeeConfig.UNIT_G, mWeightUnit) * scale;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (mNeedDrawShader) {
            Path shade = new Path(line);
            // The shade is closed from the right edge back to the first point's x on the baseline.
            shade.lineTo(right, bottom);
            shade.lineTo(left + (right - left) * mList.get(0).getSecond() / lastSecond, bottom);
            shade.close();
            int color = mLinePaint.getColor();
            // The line colour at alpha 120 fades to transparent between top and bottom.
            mShaderPaint.setShader(new LinearGradient(0, top, 0, bottom, Color.argb(120, Color.red(color), Color.green(color),
                    Color.blue(color)), Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawPath(shade, mShaderPaint);
        }
        // Drawn after the shade so that the line lies on top.
        canvas.drawPath(line, mLinePaint);
        canvas.drawText(String.format(Locale.US, "%.1f", max), 0, top, mTextPaint);
        // The last second is shown as minutes:seconds, e.g. 125 becomes "2:05".
        canvas.drawText(lastSecond / 60 + ":" + String.format(Locale.US, "%02d", lastSecond % 60),
                right - mTextPaint.measureText("00:00"), getHeight() - mTextPaint.descent(), mTextPaint);
    }
}
