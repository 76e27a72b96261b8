/*
 * Stand-in for Umeng's Honor push channel (org.android.agoo.honor.HonorRegister, not served here): the
 * vendor's push service is not on this machine, so registering does nothing.
 */
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    /**
     * Umeng's own class starts the device's registration with Honor push, while this body does
     * nothing.
     */
    public static void register(Context context) {
    }
}
