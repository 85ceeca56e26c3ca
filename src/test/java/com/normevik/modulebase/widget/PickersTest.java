/*
 * Drives three picker widgets, WheelView, RulerSelectView and UnitSwitchView, with synthetic touch
 * sequences inside a real activity layout, and checks the values their listeners report. place
 * attaches a widget at a fixed size and runs the main looper, so layout has happened before drag
 * sends any events. drag spaces its moves a second apart so each widget treats the gesture as a
 * slow scroll, not a fling.
 */
package com.normevik.modulebase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Each call replaces the activity's content, so only the latest widget is on screen. Idling
     * the main looper lets the pending layout pass run.
     */
    private void place(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A slow drag (one second between events, so no fling) along x or y by the given distance.
     */
    private static void drag(View view, float fromX, float fromY, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Four equal steps, each a quarter of the distance. The up event comes two seconds after
        // the last move.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, MotionEvent.ACTION_MOVE,
                    fromX + dx * i / 4, fromY + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000L, MotionEvent.ACTION_UP, fromX + dx, fromY + dy, 0));
    }

    @Test
    public void wheelReportsTheItemScrolledTo() {
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Zero-padded hour labels from 00 to 23.
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        WheelTextAdapter adapter = new WheelTextAdapter(activity, hours, 0, android.R.color.black, android.R.color.darker_gray);
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(adapter);
        List<String> events = new ArrayList<>();
        // As SelectTimeDialog does: the highlight follows the centred item.
        wheel.addChangingListener((w, oldValue, newValue) -> {
            events.add(oldValue + ">" + newValue);
            adapter.setSelectedText((String) adapter.getItemText(w.getCurrentItem()));
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end " + w.getCurrentItem());
            }
        });
        wheel.setCurrentItem(5);
        // 200 by 300 px with three visible items makes each item 100 px high.
        place(wheel, 200, 300);

        // Items are 100 px high: dragging up 210 px turns the wheel two items on.
        drag(wheel, 100, 250, 0, -210);
        assertEquals(7, wheel.getCurrentItem());
        // One change event for each item passed, between the start and end of scrolling.
        assertEquals("[0>5, start, 5>6, 6>7, end 7]", events.toString());
        assertTrue(adapter.isSelected(7));

        // Dragging far down stops at the first item.
        drag(wheel, 100, 20, 0, 2000);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("end 0", events.get(events.size() - 1));
    }

    @Test
    public void rulerReportsTheValueScrolledTo() {
        RulerSelectView ruler = new RulerSelectView(activity);
        List<String> values = new ArrayList<>();
        // A range of 36 to 38 where position 15 shows 37.5 means steps of 0.1 from 36.0 (36 + 15 ×
        // 0.1), so positions run from 0 to 20.
        ruler.setRulerRange(36, 38);
        ruler.setSelectedPosition(15);
        ruler.setRulerSelectChangeListener((view, position, value) -> values.add(position + "=" + value));
        place(ruler, 300, 80);
        // After layout and one draw to a bitmap, the listener has reported only the starting
        // position.
        ruler.draw(new Canvas(Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888)));
        assertEquals("[15=37.5]", values.toString());

        // One ruler step is 10 dp, converted to pixels with the display density.
        float space = 10 * activity.getResources().getDisplayMetrics().density;
        // Dragging left moves the ruler towards higher values: three steps and a bit.
        drag(ruler, 150, 40, -3.2f * space, 0);
        // 3.2 steps left moves three positions, from 15 to 18, which is 37.8.
        assertEquals(18, ruler.getSelectedPosition());
        // Far past the end it stops at the upper bound.
        drag(ruler, 150, 40, -100 * space, 0);
        // Only the positions the ruler settles on are reported: 18 after the first drag and the
        // upper bound 20 after the second, not every step passed over.
        assertEquals("[15=37.5, 18=37.8, 20=38.0]", values.toString());
    }

    @Test
    public void unitSwitchReportsOnlyATapOnAnotherUnit() {
        UnitSwitchView unitSwitch = new UnitSwitchView(activity);
        ArrayList<android.util.Pair<Integer, String>> units = new ArrayList<>();
        units.add(new android.util.Pair<>(0, "℃"));
        units.add(new android.util.Pair<>(1, "℉"));
        unitSwitch.setUnits(units);
        // Starts on unit 0, the ℃ entry.
        unitSwitch.setSelectValue(0);
        List<String> switches = new ArrayList<>();
        unitSwitch.setOnSwitchListener((setId, unit) -> switches.add(setId + ":" + unit));
        place(unitSwitch, 200, 40);
        // Both gestures are taps (drags of zero distance) in the right half of the 200 px view.
        // Only the first changes the unit, so the listener fires once and a tap on the unit
        // already selected reports nothing.
        drag(unitSwitch, 150, 20, 0, 0);
        drag(unitSwitch, 160, 20, 0, 0);
        assertEquals("[1:1]", switches.toString());
        assertEquals(1, unitSwitch.getSelectValue());
    }
}
