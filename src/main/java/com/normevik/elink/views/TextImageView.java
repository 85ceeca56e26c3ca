package com.normevik.elink.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.normevik.modulebase.config.UserConfig;

/**
 * A device name followed by its connection badge (Bluetooth, Wi-Fi, 4G). Grid cells centre the
 * name, list rows start it at the left; a null icon shows the name alone.
 */
public class TextImageView extends AppCompatTextView {

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextAndIcon(int mode, String text, Bitmap icon) {
        setGravity((mode == UserConfig.HOME_MODE_GRID ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
        setText(text);
        if (icon == null) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
        int size = (int) getTextSize();
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawablePadding(size / 4);
        setCompoundDrawables(null, null, drawable, null);
    }
}
