/*
 * Checks TimeUtils formatting and arithmetic: date and time strings with their separators, day
 * boundaries, duration strings, and age from a birth date. Times are built in the default time
 * zone, as the formatters are expected to read them, so the expected strings do not depend on
 * where the test runs.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtilsTest {

    /**
     * Builds epoch milliseconds from a month that starts at 1. clear() zeroes every field,
     * milliseconds included, so the results are exact.
     */
    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    @Test
    public void timesFormatWithTheirSeparators() throws Exception {
        long t = at(2024, 3, 5, 8, 9, 7);
        assertEquals("2024-03-05", TimeUtils.getTimeDayAll(t));
        assertEquals("2024/03/05", TimeUtils.getTimeDayAll(t, "/"));
        assertEquals("2024/03/05 08:09", TimeUtils.getTimeMinuteAll(t, "/"));
        assertEquals("2024-03-05 08", TimeUtils.getTimeHourAll(t));
        assertEquals("2024-03-05 08:09:07", TimeUtils.getTimeSecondAll(t));
        assertEquals("03/05", TimeUtils.getTimeMD3(t));
        assertEquals("2024-03", TimeUtils.TimeYM(t));
        // the minute key is parsed back by its callers: it must give the whole minute
        String minute = TimeUtils.getTimeMinuteAll(t);
        // Parsing the minute string back must give 08:09:00, with the 7 seconds dropped.
        assertEquals(at(2024, 3, 5, 8, 9, 0), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(minute).getTime());
    }

    @Test
    public void dayBoundsAndDurations() {
        // One millisecond before midnight still belongs to the previous day and year.
        assertEquals("2024-12-31", TimeUtils.getTimeDayAll(at(2025, 1, 1, 0, 0, 0) - 1));
        assertEquals("2025-01-01", TimeUtils.getTimeDayAll(at(2025, 1, 1, 0, 0, 0)));
        // longtoDay counts whole days only: one millisecond short of 86,400,000 gives 0.
        assertEquals("0", TimeUtils.longtoDay(24 * 3600 * 1000L - 1));
        assertEquals("1", TimeUtils.longtoDay(24 * 3600 * 1000L));
        // getTimeMS takes seconds and lets minutes go past 59: 125 s is 02:05 and 3660 s is 61:00.
        // getTimeHMS splits 3661 s into 01:01:01.
        assertEquals("02:05", TimeUtils.getTimeMS(125));
        assertEquals("61:00", TimeUtils.getTimeMS(3660));
        assertEquals("01:01:01", TimeUtils.getTimeHMS(3661));
        assertEquals("00:00:59", TimeUtils.getTimeHMS(59));
    }

    @Test
    public void ageCountsOnlyPassedBirthdays() {
        // Birthdays are built relative to today, so the test holds on whatever date it runs.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar birthday = (Calendar) now.clone();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(30, TimeUtils.getAge(day.format(birthday.getTime())));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // Moving the birthday one day later means this year's birthday has not yet come, so the
        // age is 29.
        assertEquals(29, TimeUtils.getAge(day.format(birthday.getTime())));
        now.add(Calendar.DAY_OF_MONTH, 1);
        // A birth date after today gives 0, as do empty and null input.
        assertEquals(0, TimeUtils.getAge(day.format(now.getTime())));
        assertEquals(0, TimeUtils.getAge(""));
        assertEquals(0, TimeUtils.getAge(null));
    }
}
