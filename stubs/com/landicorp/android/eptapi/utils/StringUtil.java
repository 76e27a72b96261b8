// Stands in for the Landi terminal SDK's StringUtil: text sent to the device service is GBK.
package com.landicorp.android.eptapi.utils;

import java.nio.charset.Charset;

public class StringUtil {

    /**
     * null stays null (the service reads it as "no value").
     */
    public static byte[] getGBK(String text) {
        return text == null ? null : text.getBytes(Charset.forName("GBK"));
    }
}
