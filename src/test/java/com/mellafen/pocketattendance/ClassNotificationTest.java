package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

/** The class alarm, the attendance question with its actions, the missed and daily notices. */
@Config(shadows = ClassNotificationTest.CopyingPendingIntent.class)
public class ClassNotificationTest extends AppTest {

    /**
     * Android keeps a copy of the Intent a PendingIntent is made from; Robolectric keeps the object
     * itself. AlarmReceiver reuses one Intent for its three actions, so without the copy the first
     * two would be cancelled and all would carry the last action.
     */
    @Implements(PendingIntent.class)
    public static class CopyingPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
        }
    }

    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // The count is static and outlives a test in the same JVM.
        UpdateNotification.setPendingNotificationsCount(0);
        db.insertSub("Maths");
    }

    @Test
    public void classAlarmAsksPresenceAndEachActionMarksItsRow() throws Exception {
        for (int time : new int[]{900, 1000, 1100}) {
            db.add_extra_class("Maths", pack(day(1)), time);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("OFFSET", 15).commit();
        launch(null);
        for (int i = 0; i < 3; i++) {
            runStarted(NotificationService.class);
            ScheduledAlarm alarm = alarmFor(AlarmReceiver.class);
            assertEquals(at(1, 9 + i, 15), alarm.triggerAtTime / 60000);
            alarm.operation.send();
            idle();
            Notification asked = shadowOf(nm).getNotification(10068);
            assertEquals("Were you present ?", shadowOf(asked).getContentTitle());
            assertEquals("Present Absent Cancelled", asked.actions[0].title + " " + asked.actions[1].title + " " + asked.actions[2].title);
            asked.actions[i].actionIntent.send();
            idle();
            assertNull(shadowOf(nm).getNotification(10068));
        }
        assertEquals("present absent cancelled", statuses());
        assertEquals(0, UpdateNotification.getPendingNotificationsCount());
    }

    @Test
    public void classesMissedWhenOneWaitsAndDismissResetsCount() throws Exception {
        db.add_extra_class("Maths", pack(day(1)), 900);
        UpdateNotification.setPendingNotificationsCount(1);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        Notification missed = shadowOf(nm).getNotification(10068);
        assertEquals("Classes Missed", shadowOf(missed).getContentTitle());
        assertEquals("You have missed 2 classes.\nClick to mark", shadowOf(missed).getContentText());
        assertNull(missed.actions);
        assertEquals("pending", statuses());
        missed.deleteIntent.send();
        idle();
        assertEquals(0, UpdateNotification.getPendingNotificationsCount());
    }

    @Test
    public void doNotDisturbSchedulesDailyTimeAndSumsUnnotifiedClasses() throws Exception {
        db.add_extra_class("Maths", pack(day(-1)), 900);
        db.add_extra_class("Maths", pack(day(-1)), 1000);
        db.add_extra_class("Maths", pack(day(1)), 900);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DONOTDISTURB", true).putInt("TIME", 2100).commit();
        launch(null);
        runStarted(NotificationService.class);
        ScheduledAlarm alarm = alarmFor(AlarmReceiver.class);
        assertEquals(at(0, 21, 0), alarm.triggerAtTime / 60000);
        alarm.operation.send();
        idle();
        Notification daily = shadowOf(nm).getNotification(10068);
        assertEquals("Daily Notification !!", shadowOf(daily).getContentTitle());
        assertEquals("You have missed 2 classes today.\nClick to view and mark", shadowOf(daily).getContentText());
        assertEquals("pending pending unknown", statuses());

        // AlarmReceiver starts the service again; the next class, tomorrow morning, is later than
        // today's time, so the alarm moves a day.
        runStarted(NotificationService.class);
        assertEquals(at(1, 21, 0), alarmFor(AlarmReceiver.class).triggerAtTime / 60000);
    }

    /** The minute (since the epoch) of the given day offset, hour and minute. */
    private static long at(int offset, int hour, int minute) {
        Calendar cal = day(offset);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTimeInMillis() / 60000;
    }

    /** The status of every attendance row, in insertion order. */
    private String statuses() {
        StringBuilder text = new StringBuilder();
        for (String row : db.atdData().split("\n")) {
            text.append(text.length() > 0 ? " " : "").append(row.substring(row.lastIndexOf(' ') + 1));
        }
        return text.toString();
    }
}
