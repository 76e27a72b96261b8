/*
 * Static device and process helpers reached through the companion object: camera count, package
 * name, a tablet check based on screen size, and an app restart. The restart schedules an activity
 * launch with AlarmManager and then ends the process. The other helpers only read system services
 * or the App instance and keep no state.
 */
package cn.valririo.wholesale.android.util

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

import cn.valririo.wholesale.android.App

import kotlin.system.exitProcess

class SystemUtil {
    companion object{
        /**
         * 获取摄像头数量
         */
        fun getCameraCount():Int{
            // Counts every camera the legacy Camera API reports, front and back alike.
            return Camera.getNumberOfCameras()
        }

        /**
         * 重启APP
         */
        fun restartApp(startActivityClass : Class<out Activity>){
            val restartIntent = Intent(App.instance, startActivityClass)
            // A fixed request code makes each restart target the same PendingIntent slot instead
            // of adding another.
            val pendingIntentId = 123456
            val pendingIntent: PendingIntent
            // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // used there. Older versions use FLAG_CANCEL_CURRENT, which drops any earlier intent
            // with the same code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(
                    App.instance,
                    pendingIntentId,
                    restartIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntent = PendingIntent.getActivity(
                    App.instance,
                    pendingIntentId,
                    restartIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }
            val alarmManager = App.instance
                .getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm fires about 100 ms from now on the wall clock and opens
            // startActivityClass. RTC does not wake a sleeping device.
            alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
            // Ending the process right after the alarm is set means the activity starts in a fresh
            // process.
            exitProcess(0)
        }

        /**
         * 获取app的packageName
         */
        fun getPackageName():String{
            val applicationInfo = App.instance.applicationInfo
            return applicationInfo.packageName
        }

        fun isTablet(context: Context): Boolean {
            //平板判断：
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                displayMetrics
            )

            val widthInPixels: Float = displayMetrics.widthPixels.toFloat()
            val heightInPixels: Float = displayMetrics.heightPixels.toFloat()

            // Dividing by density converts pixels to dp, and 160 dp make one inch.
            val widthInDP: Float = widthInPixels / displayMetrics.density
            val heightInDP: Float = heightInPixels / displayMetrics.density

            val screenDiagonal: Double =
                Math.sqrt(Math.pow(widthInDP.toDouble(), 2.0) + Math.pow(heightInDP.toDouble(), 2.0))
            // Example: 1200x1920 px at density 1.5 is 800x1280 dp, a diagonal of about 1509 dp or
            // 9.4 inches.
            val inches = screenDiagonal / 160

            // The cut is 7 inches. A phone at 1080x2340 px and density 3 is 360x780 dp, about 5.4
            // inches, so it returns false.
            if (inches >= 7.0) {
                return true
            }
            return false
        }
    }
}
