/*
 * Tests the shortage notice. The local clock is placed at a chosen hour by setting a fixed-offset
 * default time zone, and three subjects are given attendance of 75% or 100%. The alarm scheduled
 * by DefaulterAlarmService is then sent, or DefaulterAlarmReceiver is broadcast directly. The
 * tests read notification 16068 and check that the service is started again. The default zone is
 * restored after each test, because at() changes it for the whole JVM.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DefaulterAlarmService, started by MainActivity, schedules DefaulterAlarmReceiver, which
 * names the subjects at or under the threshold with a class today (day hour) or tomorrow (night hour).
 */
public class ShortageTest extends AppTest {

    /**
     * The zone in place before the test, for restoreZone to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dayNoticeNamesShortSubjectsWithAClassToday() throws Exception {
        // Sending the alarm runs the receiver at once, with the clock still at 8:30. So the notice
        // is the one for today, although the alarm was set for 20:01.
        at(8, 30);
        shortages();
        assertAlarm(day(0), "20:01", sendScheduledAlarm());
        assertEquals("Attend Class Today: You have shortage of attendance in Math .", notice());
        // After the receiver has run, a start of DefaulterAlarmService is queued.
        assertEquals(DefaulterAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nightNoticeNamesShortSubjectsWithAClassTomorrow() throws Exception {
        at(21, 30);
        shortages();
        // At 21:30, the next alarm is set for 08:01 the next day, and the notice names Chem, whose
        // class is tomorrow.
        assertAlarm(day(1), "08:01", sendScheduledAlarm());
        assertEquals("Attend Class Tomorrow: You have shortage of attendance in Chem .", notice());
    }

    @Test
    public void thresholdSwitchAndHourRuleTheNotice() {
        at(8, 30);
        shortages();
        // A threshold of 100 puts Physics's 100% at or under it too, next to Math. Both have a
        // class today.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("DEFAULTATTENDANCE", 100).commit();
        receive();
        assertEquals("Attend Class Today: You have shortage of attendance in Math,Physics .", notice());

        nm.cancelAll();
        // With the switch off no notice is posted, yet the service is still started again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DISPLAYDEFAULTER", false).commit();
        receive();
        assertNull(shadowOf(nm).getNotification(16068));
        assertEquals(DefaulterAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DISPLAYDEFAULTER", true).commit();
        // At 14:30 no notice is posted even with the switch on.
        at(14, 30);
        receive();
        assertNull(shadowOf(nm).getNotification(16068));
    }

    /**
     * Chem (class tomorrow) and Math (class today) have 3 of 4 past classes present, 75%;
     * Physics (class today) has all 4.
     */
    private void shortages() {
        db.insertSemester("Sem", pack(day(-28)), pack(day(35)));
        int today = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        for (String subject : new String[]{"Chem", "Math", "Physics"}) {
            db.insertSub(subject);
        }
        // Adding 1 modulo 7 wraps Saturday (6) round to Sunday (0).
        db.insertClass(1, (today + 1) % 7, 900);
        db.insertClass(2, today, 900);
        db.insertClass(3, today, 1000);
        // Every past row is marked present, then Chem's and Math's rows before day -21 are marked
        // absent. Each of those two has four past dates (Math -28, -21, -14, -7; Chem -27, -20,
        // -13, -6), so the first is absent and 3 of 4 remain present, 75%.
        sql("UPDATE Attendance SET Status = 'present' WHERE Date < " + pack(day(0)));
        sql("UPDATE Attendance SET Status = 'absent' WHERE Time_ID < 3 AND Date < " + pack(day(-21)));
    }

    /**
     * Starts the service as MainActivity does, sends the alarm it schedules and returns when that
     * alarm was set for, as "date hour:minute".
     */
    private String sendScheduledAlarm() throws Exception {
        launch(null);
        runStarted(DefaulterAlarmService.class);
        // The shadow hands back the alarm and removes it from its list.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        idle();
        // The time is formatted in the default zone set by at(), so it shows local time.
        return new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).format(alarm.getTriggerAtMs());
    }

    private static void assertAlarm(Calendar date, String time, String actual) {
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime()) + " " + time, actual);
    }

    private void receive() {
        // An explicit broadcast runs the receiver without an alarm.
        app.sendBroadcast(new Intent(app, DefaulterAlarmReceiver.class));
        idle();
    }

    private String notice() {
        Notification notice = shadowOf(nm).getNotification(16068);
        assertNotNull("no shortage notice", notice);
        return notice.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notice.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Sets a fixed-offset default zone in which the local time is now hour:minute of the UTC date. */
    private static void at(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // This is the gap in minutes between the wanted local time and the current UTC time. For
        // example, UTC 23:10 with 8:30 wanted gives 510 − 1390 = −880, which becomes GMT-14:40.
        int offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
