/*
 * Restores the alarms that NotificationScheduler saved for types 1 to 3 in the "alarm"
 * preferences, rescheduling each one whose title and body are both present. A target time that has
 * already passed is moved 30 seconds ahead of now, so the alarm fires instead of being dropped by
 * scheduleNotification.
 */
package com.syvorix.pom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;

public class RestartNotificationPublisher extends MyNotificationPublisher{

    @Override
    public void onReceive(final Context context, Intent intent){
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        for (int i = 1; i <= 3; i++) {
            final String title = sharedPreferences.getString(extraTitle + i, null), body = sharedPreferences.getString(extraBody + i, null);
            final long when = sharedPreferences.getLong("when" + i, 0);
            final int param = sharedPreferences.getInt(extraParam + i, 0);
            SharedPreferences.Editor editorb = context.getSharedPreferences("test",Context.MODE_PRIVATE).edit();
            String st = title + body + " when:"+new Date(when);
            editorb.commit();
            // Records lacking a title or body are skipped, so a missing "when" key, read as 0,
            // never schedules anything.
            if (title != null && body != null) {
                NotificationScheduler notificationScheduler = new NotificationScheduler();
                // Example: a saved time one hour ago gives the target now + 30000, firing 30 s
                // later; a future time is kept as saved.
                if(System.currentTimeMillis() > when)
                    notificationScheduler.scheduleNotification(context,title,body,i, param,System.currentTimeMillis()+30000);
                else
                    notificationScheduler.scheduleNotification(context,title,body,i, param,when);
            }
            editorb.commit();
        }
    }
}
