/*
 * Schedules the next class reminder: each start reads the next reminder from DbManager, unpacks
 * its integer date and time into a Calendar, and hands that Calendar with the reminder id to
 * ReminderAlarmCreator. With no class pending the service stops itself, and onDestroy cancels the
 * alarm.
 */
package com.mellafen.pocketattendance;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Calendar;

public class ReminderNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DbManager db = new DbManager(this);
        Bundle nextReminderBundle = db.getNextReminderBundle();

        // When IsClass is false, stopSelf leads to onDestroy, which cancels the existing alarm.
        if(nextReminderBundle.getBoolean("IsClass")) {

            int nextClassDate = nextReminderBundle.getInt(DbManager.REMINDER_DATE);
            int nextClassTime = nextReminderBundle.getInt(DbManager.REMINDER_TIME);
            int nextClassID = nextReminderBundle.getInt(DbManager.REMINDER_ID);

            // Date is packed as year * 10000 + month * 100 + day, time as hour * 100 + minute
            int nextClassDay = nextClassDate % 100;
            // Dropping the day leaves year * 100 + month, which splits the same way as the time
            // below.
            nextClassDate /= 100;
            int nextClassMonth = (nextClassDate % 100);
            int nextClassYear = nextClassDate / 100;
            int nextClassMin = nextClassTime % 100;
            // A time of 1530 gives minute 30 and hour 15.
            int nextClassHour = nextClassTime / 100;

            Calendar nextClassCalender = Calendar.getInstance();
            // Calendar.set reads the month as zero-based, and the stored month is passed to it
            // unchanged.
            nextClassCalender.set(nextClassYear, nextClassMonth, nextClassDay, nextClassHour, nextClassMin);
            ReminderAlarmCreator alarmCreator = new ReminderAlarmCreator(this);
            alarmCreator.setAlarm(nextClassCalender, nextClassID);

        } else {
            stopSelf();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReminderAlarmCreator alarmCreator = new ReminderAlarmCreator(this);
        alarmCreator.cancelAlarm();
    }
}
