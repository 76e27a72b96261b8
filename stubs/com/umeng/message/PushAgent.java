/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent, not served here): holds the notification
 * settings the app makes; registration has no push server to reach, so it reports a failure.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;

    private int displayNotificationNumber;
    private String resourcePackageName;
    private boolean notificationOnForeground;
    private UmengNotificationClickHandler notificationClickHandler;
    private String registrationId = "";

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }

    /** The device token; empty while registration has not succeeded. */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * Only stored here; Umeng's push SDK uses this number to cap how many of its notifications
     * stay shown at once.
     */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationOnForeground(boolean onForeground) {
        notificationOnForeground = onForeground;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
