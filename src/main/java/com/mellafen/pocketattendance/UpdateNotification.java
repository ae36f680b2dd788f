/*
 * Application subclass holding a process-wide static count of pending notifications, starting at
 * 0, with static read and write methods, plus a context field set to itself in onCreate.
 */
package com.mellafen.pocketattendance;

import android.app.Application;
import android.content.Context;

public class UpdateNotification extends Application {

    Context context;
    private static int pendingNotificationsCount=0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    public static int getPendingNotificationsCount() {
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int pendingNotifications) {
        pendingNotificationsCount = pendingNotifications;
    }
}
