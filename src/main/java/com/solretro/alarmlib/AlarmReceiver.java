/*
 * Reads the alarm id and device id from the broadcast extras, posts one notification, then asks
 * AlarmUtils to set every stored alarm again from the database. The alarm id serves as both the
 * notification id and the PendingIntent request code. As a result, a repeat of the same alarm
 * replaces its earlier notification instead of stacking.
 */
package com.solretro.alarmlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.normevik.elink.R;
import com.normevik.greendaolib.db.DBHelper;

/**
 * Rings a reminder set by AlarmUtils: it shows a notification that opens the app at the device,
 * then sets the stored alarms again for their next day.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        long alarmId = intent.getLongExtra(AlarmUtils.EXTRA_ALARM_ID, 0);
        long deviceId = intent.getLongExtra(AlarmUtils.EXTRA_DEVICE_ID, -1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a channel is required; creating one whose id already exists does not add
        // a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(R.string.alarm_reminder_text))
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent can be null when the package has no launcher activity; the
        // notification then has no tap action.
        if (open != null) {
            open.putExtra(AlarmUtils.EXTRA_DEVICE_ID, deviceId);
            builder.setContentIntent(PendingIntent.getActivity(context, (int) alarmId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify((int) alarmId, builder.build());
        // Rescheduling happens only when the database helper exists in this process; otherwise
        // nothing is set again here.
        if (DBHelper.getInstance() != null) {
            AlarmUtils.getInstance(context).startAlarm(DBHelper.getInstance().getsDBAlarmHelper().getAlarmData(), deviceId);
        }
    }
}
