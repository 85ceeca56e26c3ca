package com.normevik.moduleropeskipping.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The rate line of a session: the jumps of each second, scaled to the highest, with the average as a
 * dashed level and the first and last second written below.
 */
public class LineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LineBean> mLineBeans = new ArrayList<>();
    private int mAvg;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 11);
    }

    public void setLineBeans(List<LineBean> lineBeans, int avg) {
        mLineBeans = lineBeans;
        mAvg = avg;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineBeans.isEmpty()) {
            return;
        }
        float textHeight = mPaint.getTextSize() * 1.5f;
        float h = getHeight() - textHeight;
        int max = mAvg;
        for (LineBean bean : mLineBeans) {
            max = Math.max(max, bean.getValue());
        }
        max = Math.max(max, 1);
        float step = mLineBeans.size() > 1 ? getWidth() / (float) (mLineBeans.size() - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < mLineBeans.size(); i++) {
            float y = h - h * mLineBeans.get(i).getValue() / max;
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.rgb(0x1B, 0x9B, 0xF0));
        canvas.drawPath(path, mPaint);
        mPaint.setColor(Color.rgb(0xFF, 0x9F, 0x2D));
        float avgY = h - h * mAvg / max;
        for (float x = 0; x < getWidth(); x += 20) {
            canvas.drawLine(x, avgY, x + 10, avgY, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        canvas.drawText(mLineBeans.get(0).getShowTime(), 0, getHeight() - 4, mPaint);
        String last = mLineBeans.get(mLineBeans.size() - 1).getShowTime();
        canvas.drawText(last, getWidth() - mPaint.measureText(last), getHeight() - 4, mPaint);
    }
}
