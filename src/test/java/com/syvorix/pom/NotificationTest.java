/*
 * Tests local notifications end to end through Robolectric's alarm, activity and notification
 * shadows. scheduleNotification sets an alarm whose broadcast goes to MyNotificationPublisher with
 * a type, a param and texts, and stores whenN and paramN in the alarm preferences. Firing it posts
 * a notification only while the app's process is not in front, drops whenN, and for type 2 may arm
 * one follow-up. A boot broadcast re-arms the stored times and moves overdue ones to within 30 s.
 */
package com.syvorix.pom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import app.core.ui.GameState;
import app.core.ui.LoadingScreen;
import app.core.ui.LoadingScreen2;
import device.Device;
import device.Runs;

/** Local notifications: armed by the game, fired by the alarm, shown, tapped, re-armed after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    static ScheduledAlarm alarmOfType(int type) {
        // Returns the first scheduled alarm whose broadcast carries that extraType, or null; an
        // intent with no type reads as 0.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(MyNotificationPublisher.extraType, 0) == type)
                return alarm;
        return null;
    }

    static SharedPreferences saved() {
        return app().getSharedPreferences("alarm", Context.MODE_PRIVATE);
    }

    /** The game gone to the background: its process is listed, no longer in front. */
    static void appAway() {
        // A process named after the package with IMPORTANCE_CACHED replaces the shadow's process
        // list, so the app no longer counts as in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, new String[] {app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static void fire(ScheduledAlarm alarm) {
        // Idling the main looper after firing runs the pending work, such as the receiver, before
        // the test looks.
        alarms().fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void titleArmsTheNudgeWhichShowsWhileTheAppIsAwayAndATapOpensTheGame() {
        Device device = Runs.boot();
        // The nudge alarm is expected once the game has reached LoadingScreen2, which is waited
        // for over up to 400 frames.
        Runs.until(device, LoadingScreen2.class, 400);
        GameState game = Runs.game(device);
        ScheduledAlarm nudge = alarmOfType(3);
        assertNotNull(nudge);
        Intent broadcast = shadowOf(nudge.operation).getSavedIntent();
        assertEquals(MyNotificationPublisher.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(game.gameData.bundle.get("not_nudge_t"), broadcast.getStringExtra(MyNotificationPublisher.extraTitle));
        // 7 to 9 days ahead, kept for a reboot under the type
        long days = (saved().getLong("when3", 0) - System.currentTimeMillis()) / 86400000L;
        assertTrue(days >= 6 && days <= 9);

        appAway();
        fire(nudge);
        // Firing removes the saved time for type 3.
        assertFalse(saved().contains("when3"));
        Notification shown = shadowOf(notifications()).getNotification(3);
        assertNotNull(shown);
        assertEquals("10001", shown.getChannelId());
        // The tap intent opens AndroidLauncher and carries the notification's type.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra(MyNotificationPublisher.extraType, 0));
        // another type shown beside it keeps its own tap intent
        game.services.scheduleNotification(2, 24, "freebie", "freebie", System.currentTimeMillis() + 86400000L);
        fire(alarmOfType(2));
        // Posting type 2 must leave the extras of type 3's content intent unchanged.
        assertEquals(3, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra(MyNotificationPublisher.extraType, 0));

        // the player taps it: the game starts with the notification's type and param
        Runs.until(Device.boot(open), LoadingScreen.class, 5);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics"))
            logged |= item.msg.equals("notification_open_3 param=0");
        assertTrue(logged);
    }

    @Test
    public void theFreebieNotificationIsNotShownInFrontAndArmsItselfOnceMore() {
        Device device = Runs.boot();
        Runs.until(device, LoadingScreen2.class, 400);
        GameState game = Runs.game(device);
        // as FreebieButton.claim does
        game.services.scheduleNotification(2, 24, game.gameData.bundle.get("freeb_ava"), game.gameData.bundle.get("freeb_txt"), System.currentTimeMillis() + 86400000L);
        assertEquals(24, saved().getInt("param2", 0));
        // the game is in front: nothing is posted
        fire(alarmOfType(2));
        assertEquals(0, shadowOf(notifications()).size());
        ScheduledAlarm again = alarmOfType(2);
        assertNotNull(again);
        // The follow-up alarm carries a new param of 48, 72 or 96 hours, which is also stored as
        // param2.
        int hours = shadowOf(again.operation).getSavedIntent().getIntExtra(MyNotificationPublisher.extraParam, 0);
        assertTrue(Arrays.asList(48, 72, 96).contains(hours));
        assertEquals(hours, saved().getInt("param2", 0));
        // the follow-up is shown while away and arms no third one
        appAway();
        fire(again);
        assertNotNull(shadowOf(notifications()).getNotification(2));
        // Once the follow-up fires, nothing of type 2 stays armed or stored.
        assertEquals(null, alarmOfType(2));
        assertFalse(saved().contains("when2"));
    }

    @Test
    public void aRebootReArmsTheSavedAlarmsAndAnOverdueOneSoon() {
        Device device = Runs.boot();
        Runs.until(device, LoadingScreen2.class, 400);
        GameState game = Runs.game(device);
        long now = System.currentTimeMillis();
        // a long research, as ResearchPanel arms it; a time already past is dropped
        long researchDone = now + 20 * 86400000L;
        // Type 1, due 20 days ahead, is stored as when1; type 2, due 1 ms in the past, is not
        // stored at all.
        game.services.scheduleNotification(1, 0, game.gameData.bundle.get("research_compl"), game.gameData.bundle.get("start_new_res"), researchDone);
        game.services.scheduleNotification(2, 24, "late", "late", now - 1);
        assertFalse(saved().contains("when2"));

        // the phone was off past the nudge's time; its alarms are gone after the reboot
        saved().edit().putLong("when3", now - 60000).commit();
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Iterates over a copy, since cancel changes the shadow's list while it is being walked.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms()))
            manager.cancel(alarm.operation);
        // Idling the looper runs whatever receives the boot broadcast.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Integer> types = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            types.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra(MyNotificationPublisher.extraType, 0));
        Collections.sort(types);
        // Only types 1 and 3 are re-armed; type 2 was never stored.
        assertEquals(Arrays.asList(1, 3), types);
        // A future time is kept exactly.
        assertEquals(researchDone, saved().getLong("when1", 0));
        // the overdue nudge comes 30 s after the boot
        long late = saved().getLong("when3", 0) - System.currentTimeMillis();
        // The overdue nudge is moved to within 30 s from now, and its new time is saved.
        assertTrue(late > 0 && late <= 30000);
    }
}
