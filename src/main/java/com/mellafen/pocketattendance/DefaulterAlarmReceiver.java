/*
 * Handles the defaulter alarm. If the DISPLAYDEFAULTER preference is on, it posts a shortage
 * notification listing subjects from DbManager. The list covers today when the current hour is
 * near DayHour, and tomorrow when it is near NightHour. It first stops DefaulterAlarmService,
 * whose onDestroy cancels the pending alarm. At the end it starts the service again so that it
 * schedules the next broadcast. Both notifications use one ID, so a new one replaces the previous
 * one.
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

import java.util.Calendar;

public class DefaulterAlarmReceiver extends BroadcastReceiver {

    public DefaulterAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		
		// Stopping the service first cancels its alarm; the startService call at the end schedules
		// a new one.
		context.stopService(new Intent(context,DefaulterAlarmService.class));
		int dayhour=context.getResources().getInteger(R.integer.DayHour);
		int nighthour=context.getResources().getInteger(R.integer.NightHour);
		int hour;
		Calendar cal= Calendar.getInstance();
        hour=cal.get(Calendar.HOUR_OF_DAY);
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(context);
		// The preference defaults to true, so notifications appear until the user turns them off.
		if(pref.getBoolean("DISPLAYDEFAULTER",true))
		{
			// Accepts the hour before, at or after DayHour; with DayHour 8, the hours 7, 8 and 9
			// match.
			if((hour-dayhour) == -1 || (hour-dayhour) == 1 || (hour-dayhour) == 0)
			{
				String subs= new DbManager(context).getDefaulterSubjects(cal);

				// An empty string means no subject is short on attendance, so nothing is posted.
				if (!subs.equalsIgnoreCase("")) {

					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(context);
					mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
							.setContentTitle("Attend Class Today")
							.setAutoCancel(true)
							.setTicker("Attendance Shortage")
							.setContentText("You have shortage of attendance in "+subs+" .")
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText("You have shortage of attendance in "+subs+" ."));


					//Notification Click Opens App
					Intent i=new Intent(context, MainActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("value","DEFAULTER");
					i.putExtras(bundle);
					// Tapping the notification clears the existing task and opens MainActivity
					// with value DEFAULTER in its extras.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent Pintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
					mBuilder.setContentIntent(Pintent);

					Notification noti=mBuilder.build();

					// Set the default notification options or  use something custom.
					noti.defaults |= Notification.DEFAULT_ALL;
					NotificationManager notificationManager =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(16068, noti);
				}
			}
			else if((hour-nighthour) == -1 || (hour-nighthour) == 1 || (hour-nighthour) == 0)
			{
				// Reached when the hour is within one of NightHour. The query date moves forward
				// one day, so shortages are reported for tomorrow's classes.
				DbManager db=new DbManager(context);
				cal.add(Calendar.DAY_OF_MONTH,1);
				String subs=db.getDefaulterSubjects(cal);
				if(!subs.equalsIgnoreCase("")) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context);
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher_noti)
                            .setContentTitle("Attend Class Tomorrow")
                            .setAutoCancel(true)
                            .setContentText("You have shortage of attendance in "+subs+" ." )
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("You have shortage of attendance in "+subs+" ."))
                            .setTicker("Attendance Shortage");
                    //Notification Click Opens App
                    Intent i=new Intent(context, MainActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("value","DEFAULTER");
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent Pintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                    mBuilder.setContentIntent(Pintent);

                    Notification noti=mBuilder.build();

                    // Set the default notification options or  use something custom.
                    noti.defaults |= Notification.DEFAULT_ALL;
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the same ID as the day notification, so either one replaces the other.
                    notificationManager.notify(16068, noti);
                }
			}
		}
		// Runs even when the preference is off, so the alarm chain continues.
		context.startService(new Intent(context,DefaulterAlarmService.class));
            
    }
}
