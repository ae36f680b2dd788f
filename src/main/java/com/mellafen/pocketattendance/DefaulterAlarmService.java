/*
 * Schedules the next defaulter broadcast each time it starts and returns START_NOT_STICKY. The
 * alarm fires one minute past whichever of the day and night times comes next; both are read from
 * integer resources and combined as HHMM. onDestroy cancels the pending broadcast, and
 * DefaulterAlarmReceiver relies on this before it restarts the service.
 */
package com.mellafen.pocketattendance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

public class DefaulterAlarmService extends Service {
    public DefaulterAlarmService() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar cal=Calendar.getInstance();
        int hour;
        hour=cal.get(Calendar.HOUR_OF_DAY);
        int min;
        min=cal.get(Calendar.MINUTE);
        int time=hour*100+min;
        int daytime=getResources().getInteger(R.integer.DayHour)*100+getResources().getInteger(R.integer.DayMin);
        int nighttime=getResources().getInteger(R.integer.NightHour)*100+getResources().getInteger(R.integer.NightMin);
        // Between daytime and nighttime inclusive, the next alarm is tonight; with 0800 and 2000,
        // a start at 1330 sets it for 20:01 today.
        if(time<=nighttime && time>=daytime)
        {
            cal.set(Calendar.HOUR_OF_DAY,nighttime/100);
            cal.set(Calendar.MINUTE,nighttime%100);
            cal.add(Calendar.MINUTE,1);
            Intent in = new Intent(this, DefaulterAlarmReceiver.class);

            // Request code 0 with FLAG_CANCEL_CURRENT matches DefaulterAlarmCreator, so this
            // replaces any earlier alarm and cancelAlarm can remove it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);

            //getting instance of AlarmManager service
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            //AlarmManager set(int type,long Milliseconds,PendingIntent pendingIntent)
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
        }
        else {
            // After nighttime, the day alarm moves to tomorrow; before daytime it stays today. So
            // 2130 gives 08:01 tomorrow, and 0600 gives 08:01 today.
            if (time > nighttime)
                cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, daytime / 100);
            cal.set(Calendar.MINUTE, daytime % 100);
            cal.add(Calendar.MINUTE, 1);
            Intent in = new Intent(this, DefaulterAlarmReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);

            //getting instance of AlarmManager service
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            //AlarmManager set(int type,long Milliseconds,PendingIntent pendingIntent)
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
        }
        return START_NOT_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        DefaulterAlarmCreator alarmCreator = new DefaulterAlarmCreator(this);
        alarmCreator.cancelAlarm();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
