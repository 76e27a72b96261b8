package cn.valririo.wholesale.android.otto

/**
 * 收到推送通知；notificationContent 是 Umeng UMessage 的 JSON，可能为空。
 */
class OnReceiveNotificationEvent(val notificationContent: String?)
