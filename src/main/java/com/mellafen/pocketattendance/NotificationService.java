/*
 * Schedules the alarm for the next class found by DbManager.getNextClassBundle and leaves the
 * service running; if the bundle reports no class, the service stops itself. Normally the alarm is
 * at the class's date and time shifted by the OFFSET preference in minutes. With DONOTDISTURB set
 * it is instead at the TIME preference's hour and minute, today or, when the class starts after
 * that, tomorrow. Both paths pass the class's AtdID to AlarmCreator, and onDestroy cancels the
 * alarm through AlarmCreator.
 */
package com.mellafen.pocketattendance;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class NotificationService extends Service{

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DbManager db = new DbManager(this);
        Bundle b = db.getNextClassBundle();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean DoNotDisturb=pref.getBoolean("DONOTDISTURB", false);


        if(b.getBoolean("IsClass"))
        {
            int nextClassDate = b.getInt("Date");
            int nextClassTime = b.getInt("Time");
            int nextClassID   = b.getInt("AtdID");
            // Date is packed year*10000 + month*100 + day; peeling off two digits at a time yields
            // day, month and year, with the month left as a zero-based Calendar index.
            int nextClassDay = nextClassDate%100;
            nextClassDate /= 100;
            int nextClassMonth = nextClassDate%100;
            nextClassDate /= 100;
            int nextClassYear = nextClassDate;

            // Time is packed hour*100 + minute, e.g. 1430 gives minute 30 and hour 14, used as
            // hour of day.
            int nextClassMin = nextClassTime%100;
            nextClassTime /= 100;
            int nextClassHour = nextClassTime;
            if(!DoNotDisturb) {
                Calendar nextClassCalender = Calendar.getInstance();
                nextClassCalender.set(nextClassYear, nextClassMonth, nextClassDay, nextClassHour, nextClassMin);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                int offset = prefs.getInt("OFFSET",0);
                // A negative offset moves the alarm earlier than the class.
                nextClassCalender.add(Calendar.MINUTE,offset);

                AlarmCreator alarmCreator = new AlarmCreator(NotificationService.this);
                alarmCreator.setAlarm(nextClassCalender, nextClassID);
            }
            else
            {
                //do not disturb activated
                Calendar cal = Calendar.getInstance();
                pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                int time     = pref.getInt("TIME",0);
                int min = time % 100;
                time = time / 100;
                int hour = time;
                cal.set(Calendar.HOUR_OF_DAY,hour);
                cal.set(Calendar.MINUTE,min);

                Calendar nextClassCalender = Calendar.getInstance();
                nextClassCalender.set(nextClassYear, nextClassMonth, nextClassDay, nextClassHour, nextClassMin);

                // Compared with today's TIME slot: with TIME 730 the alarm is at 7:30 today, or at
                // 7:30 tomorrow if the class starts after 7:30 today.
                if(nextClassCalender.getTimeInMillis()>cal.getTimeInMillis()) {
                    cal.add(Calendar.DATE, 1);
                }

                AlarmCreator alarmCreator = new AlarmCreator(NotificationService.this);
                alarmCreator.setAlarm(cal,nextClassID);
            }
        }
        else
        {
            this.stopSelf();
        }
        // The system does not restart this service after killing it. Each run is started
        // explicitly, for example from AlarmReceiver.
        return START_NOT_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service also drops the scheduled alarm.
        AlarmCreator alarmCreator = new AlarmCreator(NotificationService.this);
        alarmCreator.cancelAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
