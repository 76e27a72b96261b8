/*
 * Stand-in for Umeng push (com.umeng.message.entity.UMessage, not served here): a push message as
 * the app serialises it to JSON.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra;
}
