/*
 * Schedules and cancels the one-shot alarm that broadcasts to DefaulterAlarmReceiver. Both methods
 * build the PendingIntent with the same component and request code 0. Extras play no part in
 * PendingIntent matching, so cancelAlarm cancels whatever setAlarm last scheduled.
 */
package com.mellafen.pocketattendance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DefaulterAlarmCreator {

    Context ourContext;

    public DefaulterAlarmCreator(Context c) {
        this.ourContext = c;
    }

    public void setAlarm(Calendar calendar,int DEFAULTER_ID) {
        //getting Intent and PendingIntent instance
        Intent intent = new Intent(ourContext, DefaulterAlarmReceiver.class);
        // Packs the alarm time as HHMM; for example, 18:05 becomes 1805.
        int time=calendar.get(Calendar.HOUR_OF_DAY)*100+calendar.get(Calendar.MINUTE);
        intent.putExtra("TIME",time);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this receiver and request
        // code, so this class keeps at most one alarm set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ourContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //getting instance of AlarmManager service
        AlarmManager alarmManager = (AlarmManager) ourContext.getSystemService(Context.ALARM_SERVICE);

        //AlarmManager set(int type,long Milliseconds,PendingIntent pendingIntent)
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    public void cancelAlarm() {
        Intent intent = new Intent(ourContext, DefaulterAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ourContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ourContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
