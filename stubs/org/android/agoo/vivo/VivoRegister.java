/*
 * Stand-in for Umeng's vivo push channel (org.android.agoo.vivo.VivoRegister, not served here): the
 * vendor's push service is not on this machine, so registering does nothing.
 */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    /**
     * Umeng's own class starts the device's registration with vivo push, while this body does
     * nothing.
     */
    public static void register(Context context) {
    }
}
