/*
 * Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo.OppoRegister, not served here):
 * the vendor's push service is not on this machine, so registering does nothing.
 */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    /**
     * The key and secret are ignored, while Umeng's own class registers the device with OPPO push
     * using them.
     */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
