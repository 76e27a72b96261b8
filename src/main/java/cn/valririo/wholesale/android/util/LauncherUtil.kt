/*
 * Uses the package's own launch intent; with NEW_TASK and RESET_TASK_IF_NEEDED the system brings
 * the existing task to the front rather than stacking another launcher screen on the current one.
 */
package cn.valririo.wholesale.android.util

import android.app.Activity
import android.content.Intent

/**
 * 把应用已有的任务（启动界面）带回前台；没有启动界面时什么也不做。
 */
fun startLauncherToForeground(activity: Activity) {
    val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    activity.startActivity(intent)
}
