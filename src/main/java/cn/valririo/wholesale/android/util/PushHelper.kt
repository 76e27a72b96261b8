/*
 * Configures how a Umeng PushAgent displays notifications and installs a click handler. Each click
 * path (custom action, opening an activity, launching the app) first runs the library's default
 * handling. It then serializes the whole message to JSON through GsonUtil and posts it on the Otto
 * bus as a HandleClickNotificationEvent. Dismissals are only logged and post no event.
 */
package cn.valririo.wholesale.android.util

import android.content.Context
import android.util.Log

import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent

import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

fun pushSetting(api: PushAgent) {
    //设置通知栏显示数量
    api.setDisplayNotificationNumber(0)
//设置资源路径，包括layout，id，drawable，values
    api.setResourcePackageName("cn.valririo.wholesale.android")
    //前台展示通知
    api.setNotificationOnForeground(true);
    api.setNotificationClickHandler(object : UmengNotificationClickHandler() {
        override fun dealWithCustomAction(
            context: Context,
            msg: UMessage
        ) {
            // super runs first, so the default handling happens before subscribers see the event.
            super.dealWithCustomAction(context, msg)
            Log.e("chllll","dealWithCustomAction== "+GsonUtil.getInstance().toJson(msg))
            // Subscribers receive the JSON string rather than the UMessage, and the message is
            // serialized again apart from the log line.
            BusProvider.getInstance().post(HandleClickNotificationEvent(GsonUtil.getInstance().toJson(msg)))
        }

        override fun openActivity(context: Context, msg: UMessage) {
            super.openActivity(context, msg)
            Log.e("chllll","openActivity== "+GsonUtil.getInstance().toJson(msg))
            BusProvider.getInstance().post(HandleClickNotificationEvent(GsonUtil.getInstance().toJson(msg)))
        }

        override fun launchApp(context: Context, msg: UMessage) {
            super.launchApp(context, msg)
            Log.e("chllll","launchApp== "+GsonUtil.getInstance().toJson(msg))
            BusProvider.getInstance().post(HandleClickNotificationEvent(GsonUtil.getInstance().toJson(msg)))
        }

        // No event is posted here, so bus subscribers are never told of dismissed notifications.
        override fun dismissNotification(context: Context, msg: UMessage) {
            super.dismissNotification(context, msg)
            Log.e("chllll","dismissNotification== "+GsonUtil.getInstance().toJson(msg))
        }
    })
}
