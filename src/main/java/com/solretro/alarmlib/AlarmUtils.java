package com.solretro.alarmlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.normevik.greendaolib.bean.AlarmData;

import java.util.Calendar;
import java.util.List;

/**
 * Sets the stored reminders with AlarmManager. Each alarm rings at its hour and minute on the days
 * of its week mask (bit 0 Monday ... bit 6 Sunday; 0 means every day); AlarmReceiver shows the
 * reminder and sets the alarms again for their next day.
 */
public class AlarmUtils {
    static final String EXTRA_ALARM_ID = "alarm_id";
    static final String EXTRA_DEVICE_ID = "device_id";
    private static AlarmUtils instance;
    private final Context mContext;
    private final AlarmManager mAlarmManager;

    private AlarmUtils(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized AlarmUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new AlarmUtils(appContext);
        }
        return instance;
    }

    /**
     * Replaces the pending alarm of every row: open ones are set for their next time, closed ones
     * are only cancelled. deviceId is the device the reminder opens.
     */
    public void startAlarm(List<AlarmData> alarms, long deviceId) {
        if (alarms == null) {
            return;
        }
        for (AlarmData alarm : alarms) {
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.putExtra(EXTRA_ALARM_ID, alarm.getId());
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarm.getId().intValue(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.cancel(pendingIntent);
            if (alarm.getOpen()) {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, getNextTime(alarm), pendingIntent);
            }
        }
    }

    /**
     * The first time after now at the alarm's hour and minute on a day of its week mask.
     */
    private long getNextTime(AlarmData alarm) {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        next.set(Calendar.MINUTE, alarm.getMinute());
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        while (!next.after(now) || !isDayOn(alarm.getWeek(), next)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private boolean isDayOn(int week, Calendar day) {
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7); Monday becomes bit 0, Sunday bit 6.
        int bit = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return week == 0 || (week & (1 << bit)) != 0;
    }
}
