/*
 * Draws a fixed clamp-meter face: small bold labels, five status icons and a large reading of
 * zeros in a font loaded from assets. The constructor measures the label font once. Its line
 * height and the widths of a few reference strings are the units that every x and y position in
 * onDraw is built from. One Paint serves both text styles, so onDraw resets size and typeface at
 * its start and switches to the asset font only for the final digit block. No member changes what
 * is drawn, so every frame is identical.
 */
package com.solretro.modulevictory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class TableClampMeterView extends View {
    /**
     * Kept for dp2px, which reads the display density from it.
     */
    private Context mContext;
    private Paint mPaint;
    /**
     * Offered width minus 20dp, recomputed on each onMeasure pass.
     */
    private int width;
    /**
     * Width of "O" at label size; the column step for the unit symbols on the bottom row.
     */
    private int textWidth1;
    /**
     * Width of "REL"; the step used by the top row and the icon row.
     */
    private int textWidth3;
    /**
     * Width of "T-RMS"; the left indent for the bottom-row units and the digit block.
     */
    private int textWidth5;
    /**
     * Label line height; each row baseline is a multiple of it plus a raw pixel offset.
     */
    private int textHeight;
    /**
     * Starts at 15dp and is replaced in onMeasure by one sixth of the padded width.
     */
    private float textInterval;
    /**
     * Width of "AUTO"; it is doubled to reach the right-hand column.
     */
    private int textWidth;

    private Bitmap bitmapOne;
    private Bitmap bitmapTwo;
    private Bitmap bitmapThree;
    private Bitmap bitmapFour;
    private Bitmap bitmapFive;
    /**
     * Used only for the large digits.
     */
    private Typeface typeface;

    public TableClampMeterView(Context context) {
        this(context, null);
    }

    public TableClampMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableClampMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(60, 60, 60));
        // setColor with an rgb value makes the paint opaque, so the alpha must be set after it;
        // the labels then draw at about half opacity.
        mPaint.setAlpha(126);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setFakeBoldText(true);
        typeface = Typeface.createFromAsset(context.getAssets(), "DIGITAL-Regular.ttf");
        textInterval = (float) dp2px(15f);
        // Size and typeface are set before measuring because widths and heights come from the
        // paint's current font; they match the settings onDraw uses for the labels.
        mPaint.setTextSize(dp2px(18));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textHeight = getTextHeight(mPaint);
        textWidth = (int) getTextWidth(mPaint, "AUTO");
        textWidth1 = (int) getTextWidth(mPaint, "O");
        textWidth3 = (int) getTextWidth(mPaint, "REL");
        textWidth5 = (int) getTextWidth(mPaint, "T-RMS");

        // Icons are decoded once here rather than on every frame.
        bitmapOne = BitmapFactory.decodeResource(getResources(), R.mipmap.victor_home_highpressure_icon);
        bitmapTwo = BitmapFactory.decodeResource(getResources(), R.mipmap.victor_home_meter_ic_4_on);
        bitmapThree = BitmapFactory.decodeResource(getResources(), R.mipmap.victor_home_onandof_ic);
        bitmapFour = BitmapFactory.decodeResource(getResources(), R.mipmap.victor_home_battery_ic);
        bitmapFive = BitmapFactory.decodeResource(getResources(), R.mipmap.victor_home_flashlight_ic);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec) - dp2px(20);
        // Example: 1080px offered at density 3 gives 1080 - 60 = 1020 and an interval of 170.
        textInterval = width / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The previous onDraw left the shared paint at 80dp in the asset font, so without this
        // reset the second frame's labels would be drawn in the digit style.
        mPaint.setTextSize(dp2px(18));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The first baseline is y = textHeight, so the glyphs start near the top edge. Each later
        // x adds a fixed dp gap to the widths of the labels before it; for example, REL sits at
        // 26dp plus the width of "AUTO".
        canvas.drawText("AUTO", dp2px(10), textHeight, mPaint);
        canvas.drawText("REL", dp2px(26) + textWidth, textHeight, mPaint);
        canvas.drawText("HOLD", dp2px(42) + textWidth + textWidth3, textHeight, mPaint);
        canvas.drawText("APO", dp2px(55) + textWidth * 2 + textWidth3, textHeight, mPaint);
        canvas.drawText("MAX", dp2px(74) + textWidth * 2 + textWidth3 * 2, textHeight, mPaint);
        // The x value 96dp + 2×AUTO + 3×REL is the right-hand column shared by MIN, INR, ℉, ℃, %
        // and NCV.
        canvas.drawText("MIN", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight, mPaint);
        //第二行
        canvas.drawText("VFC", dp2px(10), textHeight * 2 + 15, mPaint);
        // drawBitmap places the top-left corner, so the icons start 25px below the first baseline;
        // x steps by the width of "REL" plus growing dp gaps.
        canvas.drawBitmap(bitmapOne, dp2px(5) + textWidth3, textHeight * 1 + 25, mPaint);
        canvas.drawBitmap(bitmapTwo, dp2px(10) + textWidth3 * 2, textHeight * 1 + 25, mPaint);
        canvas.drawBitmap(bitmapThree, dp2px(20) + textWidth3 * 3, textHeight * 1 + 25, mPaint);
        canvas.drawBitmap(bitmapFour, dp2px(38) + textWidth3 * 4, textHeight * 1 + 25, mPaint);
        canvas.drawBitmap(bitmapFive, dp2px(60) + textWidth3 * 5, textHeight * 1 + 25, mPaint);

        canvas.drawText("INR", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight * 2 + 15, mPaint);
        //第三行
        canvas.drawText("DC", dp2px(10) + 15, textHeight * 3 + 30, mPaint);
        canvas.drawText("℉", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight * 3 + 30, mPaint);

        canvas.drawText("℃", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight * 4 + 45, mPaint);
        //第四行
        canvas.drawText("AC", dp2px(10) + 15, textHeight * 5 + 50, mPaint);
        canvas.drawText("%", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight * 5 + 50, mPaint);
        //第五行
        canvas.drawText("T-RMS", dp2px(10), textHeight * 6 + 75, mPaint);

        // Symbols step by the width of "O" starting 35dp past "T-RMS"; "k" is pushed a further
        // 10px.
        canvas.drawText("M", dp2px(35) + textWidth5, textHeight * 6 + 75, mPaint);
        canvas.drawText("k", dp2px(35) + textWidth5 + textWidth1 + 10, textHeight * 6 + 75, mPaint);
        canvas.drawText("Ω", dp2px(35) + textWidth5 + textWidth1 * 2, textHeight * 6 + 75, mPaint);
        canvas.drawText("Hz", dp2px(35) + textWidth5 + textWidth1 * 3, textHeight * 6 + 75, mPaint);

        // The second group starts at 60dp and skips slot 4, leaving a gap after "Hz".
        canvas.drawText("n", dp2px(60) + textWidth5 + textWidth1 * 5, textHeight * 6 + 75, mPaint);
        canvas.drawText("m", dp2px(60) + textWidth5 + textWidth1 * 6, textHeight * 6 + 75, mPaint);
        canvas.drawText("μ", dp2px(60) + textWidth5 + textWidth1 * 7 + 10, textHeight * 6 + 75, mPaint);
        canvas.drawText("F", dp2px(60) + textWidth5 + textWidth1 * 8 + 5, textHeight * 6 + 75, mPaint);
        canvas.drawText("V", dp2px(60) + textWidth5 + textWidth1 * 9 + 5, textHeight * 6 + 75, mPaint);
        canvas.drawText("A", dp2px(60) + textWidth5 + textWidth1 * 10 + 5, textHeight * 6 + 75, mPaint);
        canvas.drawText("NCV", dp2px(96) + textWidth * 2 + textWidth3 * 3, textHeight * 6 + 75, mPaint);
        //中间数字
        mPaint.setTypeface(typeface);
        mPaint.setTextSize(dp2px(80));
        // Measured per draw because the widths depend on the 80dp size set just above; the width
        // of ".." is the gap between digits.
        int textWidth0 = (int) getTextWidth(mPaint, "0");
        int textWidth2 = (int) getTextWidth(mPaint, "..");
        // The digits share the AC row baseline, which still uses the 18dp textHeight. The nth "0"
        // starts after n × (zero + "..") widths, and each "." sits 5dp further right than the end
        // of the zero before it.
        canvas.drawText("0", dp2px(5) + textWidth5, textHeight * 5 + 50, mPaint);
        canvas.drawText(".", dp2px(5) + dp2px(5) + textWidth5 + textWidth0, textHeight * 5 + 50, mPaint);
        canvas.drawText("0", dp2px(5) + textWidth5 + textWidth0 + textWidth2, textHeight * 5 + 50, mPaint);
        canvas.drawText(".", dp2px(5) + dp2px(5) + textWidth5 + textWidth0 * 2 + textWidth2, textHeight * 5 + 50, mPaint);
        canvas.drawText("0", dp2px(5) + textWidth5 + textWidth0 * 2 + textWidth2 * 2, textHeight * 5 + 50, mPaint);
        canvas.drawText(".", dp2px(5) + dp2px(5) + textWidth5 + textWidth0 * 3 + textWidth2 * 2, textHeight * 5 + 50, mPaint);
        canvas.drawText("0", dp2px(5) + textWidth5 + textWidth0 * 3 + textWidth2 * 3, textHeight * 5 + 50, mPaint);
    }

    /**
     * dp  px 转换
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 18dp at density 2.75 is 49.5, which becomes 50.
        return (int) (dpValue * scale + 0.5f);
    }

    private float getTextWidth(Paint mPaint, String text) {
        float iRet = 0;
        // Null or empty text yields 0.
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            mPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph is rounded up before summing, so the total can exceed the exact width
                // by up to one pixel per character.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 获取字体高度
     *
     * @return 字体高度
     */
    private int getTextHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this is the full line height; for example,
        // ascent -40.1 and descent 10.6 give 50.
        return (int) (fm.descent - fm.ascent);
    }
}
