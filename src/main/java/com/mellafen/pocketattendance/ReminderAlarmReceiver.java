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
    public void onReceive(Context arg0, Intent arg1) {
        // Any running ReminderNotificationService is stopped before the reminder is handled.
        arg0.stopService(new Intent(arg0,ReminderNotificationService.class));
        DbManager db = new DbManager(arg0);
        Bundle b  ;
        b = db.getNextReminderBundle();
        int val=b.getInt("RemID");
        // The reminder is read and marked from the database, not from the alarm intent's RemID
        // extra.
        db.changeReminderStatus(val);
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(arg0);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                .setContentTitle(b.getString("Subjec"))
                .setContentText(b.getString("Title"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(b.getString("Title")))
                .setTicker("Reminder");

        String id=String.valueOf(val);
        Bundle Putvar=new Bundle();
        Putvar.putInt("val",val);
        mBuilder.setAutoCancel(true);

        Intent i= new Intent(arg0,MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle extras = new Bundle();
        extras.putString("value", "REMINDER");
        i.putExtras(extras);
        PendingIntent Pintent=PendingIntent.getActivity(arg0,0,i,PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(Pintent);
        Notification noti=mBuilder.build();

        // Adds the default sound, vibration and lights.
        noti.defaults |= Notification.DEFAULT_ALL;

        NotificationManager notificationManager = (NotificationManager)arg0.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses a fixed notification id, so a new reminder replaces the previous reminder
        // notification.
        notificationManager.notify(10160,noti);
        arg0.startService(new Intent(arg0,ReminderNotificationService.class));

    }
}
