/*
 * Schedules, persists and cancels one pending alarm per notification type. scheduleNotification
 * turns a wall-clock target into an elapsed-realtime alarm that broadcasts to
 * MyNotificationPublisher. It records the title, body, param and target time under the type in the
 * "alarm" preferences, which RestartNotificationPublisher reads back. cancelNotification drops
 * both the alarm and its record.
 */
package com.syvorix.pom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class NotificationScheduler {
    public NotificationScheduler() {

    }
    public void scheduleNotification(Context context, String title, String body,int type, int param, long to) {
        long diff = to-System.currentTimeMillis();
        // Targets already in the past are dropped, and nothing is saved for them.
        if(diff < 0){
            System.out.println("Notification dropped!");
            return;
        }
        Intent notifIntent = new Intent(context, MyNotificationPublisher.class);
        notifIntent.putExtra(MyNotificationPublisher.extraType,type);
        notifIntent.putExtra(MyNotificationPublisher.extraParam,param);
        notifIntent.putExtra(MyNotificationPublisher.extraTitle,title);
        notifIntent.putExtra(MyNotificationPublisher.extraBody,body);
        // The type is the request code, so each type has one PendingIntent; FLAG_UPDATE_CURRENT
        // swaps in the new extras, and set() on the same PendingIntent replaces the earlier alarm,
        // so scheduling type 2 twice leaves only the later one.
        int id = type;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is measured on the wall clock but applied on the elapsed-realtime clock, which
        // wall-clock changes do not shift; for example, to = now + 30000 fires 30 s after this
        // call, waking the device if needed.
        long futureInMillis = SystemClock.elapsedRealtime() +diff;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The record is saved only when an alarm was actually set.
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            System.out.println("Alarm Scheduled to " + diff + " in future");
            SharedPreferences sharedPreferences = context.getSharedPreferences("alarm",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("when"+id,to);editor.putInt(MyNotificationPublisher.extraParam+id,param);
            editor.putString(MyNotificationPublisher.extraTitle+id,title);editor.putString(MyNotificationPublisher.extraBody+id,body);
            editor.commit();

        }

    }

    public void cancelNotification(AndroidLauncher launcher, int notificationId) {
        AlarmManager alarmManager = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        // An intent without extras still matches the scheduled one, because PendingIntent matching
        // ignores extras and only needs the same component and request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(launcher, notificationId, new Intent(launcher, MyNotificationPublisher.class), PendingIntent.FLAG_UPDATE_CURRENT);
        System.out.println("Alarm Canceled");
        MyNotificationPublisher.clearSavedAlarm(notificationId,launcher.getSharedPreferences("alarm",Context.MODE_PRIVATE).edit());
        alarmManager.cancel(pendingIntent);

    }


}
