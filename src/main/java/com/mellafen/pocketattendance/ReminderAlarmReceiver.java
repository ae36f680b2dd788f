/*
 * Turns a reminder alarm into a notification. It stops ReminderNotificationService, reads the next
 * reminder from DbManager, changes that reminder's status, posts a notification with its title and
 * note, and finally starts the service again, so the restart comes after the status change.
 */
package com.mellafen.pocketattendance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class ReminderAlarmReceiver extends BroadcastReceiver {
    Context ourContext;
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context,ReminderNotificationService.class));
        DbManager db = new DbManager(context);
        Bundle b  ;
        b = db.getNextReminderBundle();
        // The reminder id from the bundle selects which record changeReminderStatus updates.
        int val=b.getInt(DbManager.REMINDER_ID);
        db.changeReminderStatus(val);
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                .setContentTitle(b.getString(DbManager.REMINDER_TITLE))
                .setContentText(b.getString(DbManager.REMINDER_NOTE))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(b.getString(DbManager.REMINDER_NOTE)))
                .setTicker("Reminder");

        mBuilder.setAutoCancel(true);

        Intent i= new Intent(context,MainActivity.class);
        // Tapping opens MainActivity with extra value "REMINDER"; FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent with request code 0 so the extras are current.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle extras = new Bundle();
        extras.putString("value", "REMINDER");
        i.putExtras(extras);
        PendingIntent Pintent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(Pintent);
        Notification noti=mBuilder.build();

        // DEFAULT_ALL adds the default sound, vibration and lights.
        noti.defaults |= Notification.DEFAULT_ALL;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10160 means a new reminder notification replaces one still showing rather
        // than stacking.
        notificationManager.notify(10160,noti);
        context.startService(new Intent(context,ReminderNotificationService.class));

    }
}
