/*
 * Stand-in for Umeng push (com.umeng.message.common.UPushNotificationChannel, not served here):
 * the default and the silent notification channels.
 */
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class UPushNotificationChannel {
    public static NotificationChannel getDefaultMode(Context context) {
        return new NotificationChannel("upush_default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getSilenceMode(Context context) {
        return new NotificationChannel("upush_silence", "Silence", NotificationManager.IMPORTANCE_LOW);
    }
}
