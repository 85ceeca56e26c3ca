package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Title text with a smaller, coloured sub-line (e.g. the device name over "Mac: ...").
 */
public class TextUtils {

    public static CharSequence setTitleText(Context context, String title, int color, int sizeSp, String sub) {
        return setTitleText(context, title, color, sizeSp, sub, false, true);
    }

    /**
     * @param bold    the title in bold
     * @param newLine the sub text on its own line (else after a space)
     */
    public static CharSequence setTitleText(Context context, String title, int color, int sizeSp, String sub,
                                            boolean bold, boolean newLine) {
        String head = title == null ? "" : title;
        String tail = sub == null ? "" : sub;
        SpannableString text = new SpannableString(head + (newLine ? "\n" : " ") + tail);
        int start = head.length() + 1;
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
