/*
 * Checks that BitmapScreenUtils.getScreenBitmap stacks views top to bottom on a white ground in
 * one bitmap. It also checks that ShareSaveUtils.saveImage writes that bitmap as a picture file
 * and reports success or failure through its listener. Native graphics mode is needed so the drawn
 * pixels and the saved PNG can be read back.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSaveTest {

    /**
     * A view that is never attached to a window has no size, so it is measured and laid out at an
     * exact width and height before being drawn.
     */
    private static View block(Activity activity, int width, int height, int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Collects the listener calls in order, so a single string comparison checks the outcome of
     * both saves.
     */
    private final List<String> results = new ArrayList<>();

    private final ShareSaveUtils.OnSaveListener listener = new ShareSaveUtils.OnSaveListener() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFailure() {
            results.add("failed");
        }
    };

    @Test
    public void viewsAreStackedAndSavedAsAPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = BitmapScreenUtils.getScreenBitmap(
                block(activity, 40, 10, Color.RED), block(activity, 20, 30, Color.BLUE));
        // Width is that of the widest view, 40, and height is the sum, 10 + 30 = 40. Pixel (39, 9)
        // is the red block's last pixel and (0, 10) is the first row of the blue block.
        assertEquals(40, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(39, 9));
        assertEquals(Color.BLUE, bitmap.getPixel(0, 10));
        // beside the narrower view the ground stays white
        assertEquals(Color.WHITE, bitmap.getPixel(39, 39));

        File dir = new File(activity.getCacheDir(), "pictures/new");
        // The pictures/new directory does not exist yet, and the read below shows that saveImage
        // creates it.
        ShareSaveUtils.saveImage(activity, dir.getPath(), "report.png", bitmap, listener);
        byte[] png = Files.readAllBytes(new File(dir, "report.png").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Decoding the file checks the image that was saved, not merely that a file exists.
        assertEquals(40, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(0, 10));

        // Using an existing file as the directory makes the second save fail, and that failure
        // must reach onFailure.
        File notADir = new File(dir, "report.png");
        ShareSaveUtils.saveImage(activity, notADir.getPath(), "again.jpg", bitmap, listener);
        assertEquals("[ok, failed]", results.toString());
    }
}
