/*
 * Any broadcast it receives resets the pending notification count in UpdateNotification to 0,
 * ignoring the intent's contents.
 */
package com.mellafen.pocketattendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateNotificationReceiver extends BroadcastReceiver {
    public UpdateNotificationReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateNotification.setPendingNotificationsCount(0);
    }
}
