/*
 * Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi.MiPushRegistar, not served
 * here): the vendor's push service is not on this machine, so registering does nothing.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * The id, key and manifest flag are all ignored, while Umeng's own class registers with Xiaomi
     * push using that id and key.
     */
    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
    }
}
