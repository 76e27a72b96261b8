/*
 * Wraps NotificationManagerCompat for the enabled check and builds the settings intents that send
 * the user to turn notifications on, with the app-details page as the fallback.
 */
package cn.valririo.wholesale.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限。
 */
public class NoticePermissionUtil {

    /**
     * 本应用的通知是否开启
     */
    public static boolean checkNotifyPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开系统里本应用的通知设置页；打不开时打开应用详情页。
     */
    public static void tryJumpNotifyPage(Activity activity) {
        // EXTRA_APP_PACKAGE tells the notification settings page which app to show; a device with
        // no handler for this action throws ActivityNotFoundException, which is caught below.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The details screen names the app through a package: URI instead of an extra.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(details);
        }
    }
}
