/*
 * Schedules and cancels one reminder alarm that broadcasts to ReminderAlarmReceiver. Both methods
 * build a PendingIntent with the same target and request code 0, so each setAlarm replaces the
 * previously scheduled alarm rather than adding another.
 */
package com.mellafen.pocketattendance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ReminderAlarmCreator {

    Context ourContext;

    public ReminderAlarmCreator(Context c)
    {
        ourContext = c;
    }
    public void setAlarm(Calendar cal,int ATD_ID)
    {
        Intent intent = new Intent(ourContext,ReminderAlarmReceiver.class);
        intent.putExtra("RemID",ATD_ID);
        PendingIntent pi = PendingIntent.getBroadcast(ourContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager)ourContext.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at the given wall-clock time but does not wake a sleeping device; delivery
        // waits until it wakes.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
    }
    public void cancelAlarm()
    {
        Intent intent = new Intent(ourContext,ReminderAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(ourContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager)ourContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
