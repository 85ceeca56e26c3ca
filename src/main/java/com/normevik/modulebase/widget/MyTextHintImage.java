/*
 * Builds its children in code: a single-line text view that ellipsizes at the end, then a
 * fixed-size arrow image. setTextHint writes the text and getText reads it back as a plain String.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * Tappable row showing one value (e.g. the device name) followed by an arrow.
 */
public class MyTextHintImage extends LinearLayout {

    private final TextView mTvText;

    public MyTextHintImage(Context context) {
        this(context, null);
    }

    public MyTextHintImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvText = new TextView(context);
        mTvText.setTextColor(Color.parseColor("#333333"));
        mTvText.setTextSize(16);
        mTvText.setSingleLine();
        mTvText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the text whatever room the arrow leaves, so a long value is
        // cut with an ellipsis instead of pushing the arrow out of the row.
        addView(mTvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.base_ic_arrow_right);
        // 16 dp in pixels, for example 32 by 32 px on a display of density 2.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        addView(arrow, new LayoutParams(size, size));
    }

    public void setTextHint(String text) {
        mTvText.setText(text);
    }

    public String getText() {
        return mTvText.getText().toString();
    }
}
