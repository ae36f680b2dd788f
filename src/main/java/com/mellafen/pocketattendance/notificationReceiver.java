/*
 * Handles the YES, NO and CANCEL action broadcasts from the attendance notification. Each one
 * marks the record whose id is in the "val" extra, then removes notification 10068.
 */
package com.mellafen.pocketattendance;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class notificationReceiver extends BroadcastReceiver {

    public notificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
    	String action=intent.getAction();
    	Bundle bundle=intent.getExtras();
    	
    	// The pending count is reset on every broadcast, even one with an unrecognised action.
    	UpdateNotification.setPendingNotificationsCount(0);
    	
    	// If "val" is missing, getInt gives 0; if there are no extras at all, this call throws.
    	int atd_id=bundle.getInt("val");
    	
    	if("YES_ACTION".equals(action))
    	{	
    		DbManager present_db = new DbManager(context);
			present_db.mark_present(atd_id);
			
    	}
    	else if("NO_ACTION".equals(action))
    	{
    		DbManager absent_db = new DbManager(context);
			absent_db.mark_absent(atd_id);
			
    	}
    	else if("CANCEL_ACTION".equals(action))
    	{
    		DbManager class_cancel_db = new DbManager(context);
			class_cancel_db.mark_class_cancelled(atd_id);
			
    	}
    	
		 //Cancel Notification
        String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		// The notification is removed for every action, even when no record was marked.
		mNotificationManager.cancel(10068);
	}

}
