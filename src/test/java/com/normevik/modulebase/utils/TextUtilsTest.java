/*
 * Checks TextUtils.setTitleText: the title and the sub-line are joined by a newline, and only the
 * sub-line gets the colour and absolute size. The form with two extra true flags also bolds the
 * title.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {

    @Test
    public void subLineIsSmallerAndColouredUnderTheTitle() {
        Context context = RuntimeEnvironment.getApplication();
        Spanned text = (Spanned) TextUtils.setTitleText(context, "Scale", Color.GRAY, 14, "Mac: AA:BB");
        assertEquals("Scale\nMac: AA:BB", text.toString());
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.GRAY, color.getForegroundColor());
        // Both spans start at 6, just after the five characters of Scale and the newline, so the
        // title keeps its own style.
        assertEquals(6, text.getSpanStart(color));
        AbsoluteSizeSpan size = text.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(14, size.getSize());
        assertEquals(6, text.getSpanStart(size));
        // The short form adds no StyleSpan, so nothing is bold.
        assertEquals(0, text.getSpans(0, text.length(), StyleSpan.class).length);

        Spanned bold = (Spanned) TextUtils.setTitleText(context, "Scooter", Color.BLACK, 14, "Mac: CC", true, true);
        StyleSpan style = bold.getSpans(0, bold.length(), StyleSpan.class)[0];
        // The bold span ends at 7, the length of Scooter, so it covers the title but not the
        // newline.
        assertEquals(7, bold.getSpanEnd(style));
    }
}
