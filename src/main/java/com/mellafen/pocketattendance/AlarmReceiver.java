/*
 * Handles the scheduled alarm broadcast: it stops NotificationService, asks DbManager for the next
 * class bundle, posts a notification, then starts the service again. With do-not-disturb off, it
 * calls changeATDStatus for that class. It then shows either a detailed prompt with Present,
 * Absent and Cancelled buttons, when this is the only pending class, or a "Classes Missed" summary
 * carrying the running count kept in UpdateNotification. With do-not-disturb on, it instead counts
 * unnotified classes up to now and posts one daily summary if there are any. Every notification
 * uses id 10068, so each one replaces the previous.
 */
package com.mellafen.pocketattendance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set in both do-not-disturb-off branches before use; the do-not-disturb branch uses a local
     * of the same name instead.
     */
    private NotificationManager notificationManager;
    Context ourContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        ourContext=context;

        // stopping the notification service; it is started again below
        context.stopService(new Intent(context,NotificationService.class));

        DbManager db = new DbManager(context);
        Bundle bundle = db.getNextClassBundle();
        // The attendance id is taken from the next-class bundle; it is attached as "val" to each
        // action button below.
        int val = bundle.getInt("AtdID");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ourContext);
        // Defaults to false, so the detailed prompts are shown until the user turns do-not-disturb
        // on.
        Boolean donotdisturb = pref.getBoolean("DONOTDISTURB", false);

        if(donotdisturb == false) {
            // Indexed by DAY_OF_WEEK - 1 below, so Sunday (1) maps to entry 0.
            String[] days = ourContext.getResources().getStringArray(R.array.days);
            int date = bundle.getInt("Date");
            int time = bundle.getInt("Time");
            String subName = bundle.getString("Subject_name");
            Calendar cal = Calendar.getInstance();
            // Date is packed as year*10000 + month*100 + day and time as hour*100 + minute; month
            // goes straight to Calendar, which counts from 0, matching the packing built in
            // CancelClassBetween. For example 20170215 and 930 give 15 March 2017 at 09:30.
            cal.set(date / 10000, (date % 10000) / 100, date % 100, time / 100, time % 100);

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.US);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US);

            db.changeATDStatus(val);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            Intent Receive = new Intent(context, notificationReceiver.class);
            Intent del = new Intent(context, UpdateNotificationReceiver.class);

            // Fired when the user dismisses the notification; both do-not-disturb-off branches
            // attach it, the daily summary does not.
            PendingIntent delPI = PendingIntent.getBroadcast(context, 0, del, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent in = new Intent(context, MainActivity.class);
            Bundle bun = new Bundle();
            bun.putString("value", "PENDING_NOTI");
            in.putExtras(bun);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tapping the notification opens MainActivity with value PENDING_NOTI in its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);


            // The count includes this class: a stored 0 gives 1 and the detailed prompt, while 2
            // or more switches to the summary.
            int pendingNotificationsCount = UpdateNotification.getPendingNotificationsCount() + 1;

            if (pendingNotificationsCount == 1) {
                mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                        .setContentTitle("Were you present ?")
                        .setContentText("In " + subName + " on " + simpleDateFormat2.format(cal.getTime()) + " at " + simpleDateFormat1.format(cal.getTime()))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("Subject: " + subName + "\nDate: " + simpleDateFormat2.format(cal.getTime()) + " , " + days[cal.get(Calendar.DAY_OF_WEEK) - 1] + "\nTime: " + simpleDateFormat1.format(cal.getTime())))
                        .setTicker("Mark Attendance");

                Bundle bundle1 = new Bundle();
                bundle1.putInt("val", val);

                // One Intent object is reused with three different actions; because the action
                // takes part in Intent matching, each getBroadcast with request code 0 yields a
                // separate PendingIntent instead of replacing the previous one. Each carries the
                // same val bundle.
                Receive.setAction("YES_ACTION");
                Receive.putExtras(bundle1);
                PendingIntent pIntentYES = PendingIntent.getBroadcast(context, 0, Receive, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.addAction(R.drawable.check, "Present", pIntentYES);

                Receive.setAction("NO_ACTION");
                Receive.putExtras(bundle1);
                PendingIntent pIntentNO = PendingIntent.getBroadcast(context, 0, Receive, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.addAction(R.drawable.close, "Absent", pIntentNO);

                Receive.setAction("CANCEL_ACTION");
                Receive.putExtras(bundle1);
                PendingIntent pIntentCANCEL = PendingIntent.getBroadcast(context, 0, Receive, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.addAction(R.drawable.exclamation, "Cancelled", pIntentCANCEL);

                // Store the new pending count.
                UpdateNotification.setPendingNotificationsCount(pendingNotificationsCount);

                // Show the pending count on the notification.
                mBuilder.setNumber(pendingNotificationsCount);

                mBuilder.setAutoCancel(true);

                // intent fired when the notification is dismissed
                mBuilder.setDeleteIntent(delPI);

                // setting the content intent
                mBuilder.setContentIntent(contentIntent);

                // Built before the defaults are set, so vibration, sound and lights are ORed onto
                // the finished Notification.
                Notification noti = mBuilder.build();

                // retrieving boolean values vibrate and sound
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ourContext);
                // Both default to true when the user has never set them.
                Boolean Vibrate = prefs.getBoolean("VIBRATE", true);
                Boolean Sound = prefs.getBoolean("SOUND", true);

                // Vibration
                if (Vibrate)
                    noti.defaults |= Notification.DEFAULT_VIBRATE;

                // Sound of notification
                if (Sound)
                    noti.defaults |= Notification.DEFAULT_SOUND;

                // Lights are added regardless of the preferences.
                noti.defaults |= Notification.DEFAULT_LIGHTS;

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 10068 makes this replace any earlier attendance notification still
                // shown.
                notificationManager.notify(10068, noti);
            } else {

                // The summary has no action buttons; tapping it opens MainActivity with the same
                // PENDING_NOTI extra.
                mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                        .setContentTitle("Classes Missed")
                        .setContentText("You have missed " + pendingNotificationsCount + " classes.\nClick to mark")
                        .setTicker("Mark Attendance");


                // Store the new pending count.
                UpdateNotification.setPendingNotificationsCount(pendingNotificationsCount);

                // Show the pending count on the notification.
                mBuilder.setNumber(pendingNotificationsCount);

                mBuilder.setAutoCancel(true);

                // intent fired when the notification is dismissed
                mBuilder.setDeleteIntent(delPI);

                // setting the content intent
                mBuilder.setContentIntent(contentIntent);

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification noti = mBuilder.build();

                // retrieving boolean values vibrate and sound
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ourContext);
                Boolean Vibrate = prefs.getBoolean("VIBRATE", true);
                Boolean Sound = prefs.getBoolean("SOUND", true);

                // Vibration
                if (Vibrate)
                    noti.defaults |= Notification.DEFAULT_VIBRATE;

                // Sound of notification
                if (Sound)
                    noti.defaults |= Notification.DEFAULT_SOUND;

                noti.defaults |= Notification.DEFAULT_LIGHTS;

                notificationManager.notify(10068, noti);
            }
        }
        else{
            // Reached only when do-not-disturb is on; no attendance status is changed here and the
            // pending count in UpdateNotification is left as is.
            DbManager db1 = new DbManager(context);
            Bundle nextClass = db1.getNextClassBundle();
            // count the classes between the next class and the current time that were not notified
            int date = nextClass.getInt("Date");
            int time = nextClass.getInt("Time");
            Calendar cal = Calendar.getInstance();
            int calDate = db1.getIntValue(cal);
            // Current time in the same hour*100 + minute form, e.g. 14:05 gives 1405, so it is
            // comparable with the stored time.
            int calTime = cal.get(Calendar.HOUR_OF_DAY)*100 + cal.get(Calendar.MINUTE);
            // The next class's date and time and the current ones are the bounds handed to
            // DbManager for the count.
            int count = db1.getUnnotifiedSubjectCount(time, calTime, date, calDate);
            // No notification is posted when the count is zero.
            if(count > 0)
            {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                Intent i = new Intent(context,MainActivity.class);
                Bundle bun = new Bundle();
                bun.putString("value", "PENDING_ONE_NOTIFICATION");
                i.putExtras(bun);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Tapping opens MainActivity with value PENDING_ONE_NOTIFICATION; this summary has
                // no delete intent and no action buttons.
                PendingIntent pin = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                        .setContentTitle("Daily Notification !!")
                        .setContentText("You have missed " + count +" classes today.\nClick to view and mark")
                        .setTicker("Daily Notification");
                mBuilder.setAutoCancel(true);
                // setting the content intent
                mBuilder.setContentIntent(pin);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification noti = mBuilder.build();
                // retrieving boolean values vibrate and sound
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Boolean Vibrate = prefs.getBoolean("VIBRATE", true);
                Boolean Sound = prefs.getBoolean("SOUND", true);

                // Vibration
                if (Vibrate)
                    noti.defaults |= Notification.DEFAULT_VIBRATE;

                // Sound of notification
                if (Sound)
                    noti.defaults |= Notification.DEFAULT_SOUND;

                noti.defaults |= Notification.DEFAULT_LIGHTS;

                // Same id as the other branches, so it replaces any attendance notification still
                // shown.
                notificationManager.notify(10068, noti);
            }
        }

        // starting the service back
        context.startService(new Intent(context,NotificationService.class));
    }
}
