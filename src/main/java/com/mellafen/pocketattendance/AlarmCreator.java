/*
 * Schedules and cancels a single one-shot broadcast to AlarmReceiver through AlarmManager, using
 * the stored Context to build the Intent and reach the system service.
 */
package com.mellafen.pocketattendance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmCreator {

    Context ourContext;

    public AlarmCreator(Context c){
        ourContext = c;
    }

    // Set a one-time alarm.. uses AlarmManager to set alarm
    public void setAlarm(Calendar calendar,int ATD_ID){
        Intent intent = new Intent(ourContext, AlarmReceiver.class);
        intent.putExtra("AtdID", ATD_ID);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
        // AlarmReceiver, so only one such alarm is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ourContext,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ourContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC,calendar.getTimeInMillis(),pendingIntent);
    }

    // cancels the current alarm
    public void cancelAlarm()
    {
        // Extras are not part of Intent matching, so this Intent without AtdID still identifies
        // the alarm set by setAlarm.
        Intent intent = new Intent(ourContext, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ourContext,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ourContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
