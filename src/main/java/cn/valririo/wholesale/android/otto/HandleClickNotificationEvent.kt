package cn.valririo.wholesale.android.otto

/**
 * 用户点了推送通知；notificationContent 是 Umeng UMessage 的 JSON，可能为空。
 */
class HandleClickNotificationEvent(val notificationContent: String?)
