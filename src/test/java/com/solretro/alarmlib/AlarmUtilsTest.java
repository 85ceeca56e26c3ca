/*
 * Checks that AlarmUtils schedules AlarmData rows with the platform AlarmManager, and that a fired
 * alarm posts the reminder notification. Both tests go through Robolectric's ShadowAlarmManager.
 * One reads back the scheduled trigger times and checks hour, minute, weekday and distance from
 * now. The other fires the next alarm and reads the notification the app then posts.
 */
package com.solretro.alarmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.normevik.greendaolib.bean.AlarmData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    /**
     * JUnit builds these fields again for each test method, so each test reads its own shadow of
     * the alarm service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Open alarms are set for their next hour and minute on a day of their week mask; a closed one
     * is not set, and setting them again replaces rather than adds.
     */
    @Test
    public void setsEachOpenAlarmForItsNextDayAndTime() {
        // Taken before scheduling, so every trigger must lie after it. For example, at 08:00 the
        // 07:30 row lands on tomorrow, about 23.5 hours ahead, inside the one-day bound below.
        Calendar now = Calendar.getInstance();
        List<AlarmData> rows = Arrays.asList(
                new AlarmData(1L, 7, 30, 0, true),
                new AlarmData(2L, 21, 5, 1 << 6, true),
                new AlarmData(3L, 8, 0, 0, false));

        // Two calls with three rows must leave two scheduled alarms, not four.
        AlarmUtils.getInstance(app).startAlarm(rows, 9);
        AlarmUtils.getInstance(app).startAlarm(rows, 9);

        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            long ahead = alarm.getTriggerAtMs() - now.getTimeInMillis();
            // Rows are told apart by hour. The zero mask must give the next 07:30 within a day,
            // while the mask 1 << 6 must give 21:05 on a Sunday within a week.
            if (at.get(Calendar.HOUR_OF_DAY) == 7) {
                assertEquals(30, at.get(Calendar.MINUTE));
                assertTrue(ahead > 0 && ahead <= 24 * 3600_000L);
            } else {
                assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(5, at.get(Calendar.MINUTE));
                assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
                assertTrue(ahead > 0 && ahead <= 7 * 24 * 3600_000L);
            }
        }
    }

    @Test
    public void aRingingAlarmShowsTheReminder() {
        AlarmUtils.getInstance(app).startAlarm(Arrays.asList(new AlarmData(4L, 6, 0, 0, true)), 9);

        // Firing delivers the alarm's pending intent. Idling the main looper then runs any work
        // posted there before the notification is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 4, the same as the row's id, and its text is read
        // through the android.text extra key.
        assertEquals(app.getString(com.normevik.elink.R.string.alarm_reminder_text),
                shadowOf(manager).getNotification(4).extras.getString("android.text"));
    }
}
