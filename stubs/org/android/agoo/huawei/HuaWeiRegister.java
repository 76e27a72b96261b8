/*
 * Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei.HuaWeiRegister, not served here): the
 * vendor's push service is not on this machine, so registering does nothing.
 */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    /**
     * Umeng's own class starts the device's registration with Huawei push, while this body does
     * nothing.
     */
    public static void register(Context context) {
    }
}
