/*
 * Broadcast receiver that turns an alarm intent into a notification. onReceive reads the type,
 * param, title and body extras, builds the notification with an icon chosen by type, makes sure
 * its channel exists and posts it only when isAppInForeground allows. It then erases the alarm
 * data saved for that type in the "alarm" preferences. Type 2 with param 24 also schedules a
 * follow-up through NotificationScheduler. The extra-name fields double as preference key prefixes
 * shared with NotificationScheduler and RestartNotificationPublisher.
 */
package com.syvorix.pom;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.core.RandomUtils;

public class MyNotificationPublisher extends BroadcastReceiver {
    /**
     * With the type appended, these names also form SharedPreferences keys; for example, type 2's
     * title is stored under "title2".
     */
    public static String extraTitle = "title",extraBody = "body",extraParam = "param",extraType = "type";
    /**
     * Removes the four keys that NotificationScheduler stores for index i; commit writes
     * synchronously, so the removal is on disk before the receiver returns.
     */
    public static void clearSavedAlarm(int i, SharedPreferences.Editor editor) {
        editor.remove("when"+i);editor.remove(extraTitle+i);editor.remove(extraBody+i);editor.remove(extraParam+i);
        editor.commit();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Missing extras read as 0, and type 0 gets no large icon.
        final int type = intent.getIntExtra(extraType,0),param = intent.getIntExtra(extraParam,0);
        final String title = intent.getStringExtra(extraTitle),body = intent.getStringExtra(extraBody);

        Notification notification = buildNotification(title,body,context,type,param);
        // Must match the channel id in buildNotification, because on Android 8 and later a
        // notification on a channel that was never created is not shown.
        final String NOTIFICATION_CHANNEL_ID = "10001";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "NOTIFICATION_CHANNEL_NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Creating a channel that already exists has no effect, so repeating this on each
            // broadcast leaves the channel as it is.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if(isAppInForeground(context)){
            System.out.println("Alarm Triggered");
            // The type is the notification id, so a new notification of the same type replaces the
            // earlier one.
            notificationManager.notify(type, notification);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarm",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The saved data is cleared whether or not the notification was posted, so
        // RestartNotificationPublisher will not restore this alarm.
        clearSavedAlarm(type,editor);

        // Example: ran 0.5 is not below 0.33 but is below 0.66, giving 96 hours, so the alarm is
        // set 96*3600000 = 345,600,000 ms ahead, which fits in an int. The hours value becomes the
        // new param, so the follow-up carries 48, 72 or 96 and does not enter this branch again.
        if(type == 2&&param == 24){
            NotificationScheduler notificationScheduler = new NotificationScheduler();
            float ran = RandomUtils.randomFloat(1);
            int hours = (int) (ran < 0.33f?72f:(ran < 0.66f?96f:48f));
            notificationScheduler.scheduleNotification(context,title,body,type,hours,System.currentTimeMillis()+hours*3600000);

        }
    }

    // Returns true when the app is not in the foreground, i.e. when a notification should be shown.
    private boolean isAppInForeground(Context context) {

        // If the task query below throws, this initial true stands and the notification is still
        // posted.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInForeground = true;

        if (Build.VERSION.SDK_INT > 20) {

            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            // Any foreground process whose package list includes this app's package turns the
            // result to false.
            for (ActivityManager.RunningAppProcessInfo ri : list) {
                if (ri.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pn : ri.pkgList) {
                        if (pn.equals(context.getPackageName())) {
                            isInForeground = false;
                        }
                    }
                }
            }
        }else
            try {
                // Only the top task is fetched; the app counts as foreground when that task's top
                // activity belongs to this package.
                List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
                isInForeground = !services.get(0).topActivity.getPackageName().equals(context.getPackageName());
            }catch (RuntimeException e){
                System.out.println("no permission probably");
                e.printStackTrace();
            }

        return isInForeground;
    }

    /**
     * Types 1 to 3 get distinct large icons scaled to 128x128, and other types get none. A tap
     * opens AndroidLauncher with the type and param as extras, and auto-cancel then removes the
     * notification.
     */
    public Notification buildNotification(String title, String body, Context context, int type, int param) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001");
        builder.setContentTitle(title);
        builder.setContentText(body);
		if(type == 1)
			builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_research), 128, 128, false));
		else if(type == 2)
			builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_freebie), 128, 128, false));
		else if(type == 3)
			builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hdf), 128, 128, false));
        builder.setSmallIcon(R.drawable.ic_hdf_vazado);
        builder.setAutoCancel(true);
        builder.setChannelId("10001");
        Intent launchIntent = new Intent(context, AndroidLauncher.class);
        launchIntent.putExtra(extraType,type);
        launchIntent.putExtra(extraParam,param);
		// SINGLE_TOP lets a launcher already at the top of its task receive the intent instead of
		// a new instance being created.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the type, so each type has its own PendingIntent, and
        // FLAG_UPDATE_CURRENT leaves it holding the param of the latest build of that type.
        builder.setContentIntent(PendingIntent.getActivity(context,type,launchIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }
}
