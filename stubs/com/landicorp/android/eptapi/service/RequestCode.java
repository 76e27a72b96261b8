// Stands in for the Landi terminal SDK's RequestCode: names of the device service's request codes,
// for log text.
package com.landicorp.android.eptapi.service;

import java.util.HashMap;
import java.util.Map;

public class RequestCode {
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(3587, "DIGLED_DISPLAY");
        NAMES.put(3588, "DIGLED_DISPLAY_SEG");
        NAMES.put(3589, "DIGLED_CLEAR_LINE");
        NAMES.put(3590, "DIGLED_SET_LIGHT_STATUS");
        NAMES.put(3591, "DIGLED_GET_LIGHT_STATUS");
        NAMES.put(3592, "DIGLED_GET_INFO");
        NAMES.put(4097, "SIGNPANEL_OPEN");
        NAMES.put(4098, "SIGNPANEL_CLOSE");
        NAMES.put(4099, "SIGNPANEL_START_SIGN");
        NAMES.put(4100, "SIGNPANEL_END_SIGN");
        NAMES.put(4101, "SIGNPANEL_SET_PARAM");
        NAMES.put(4102, "SIGNPANEL_GET_PARAM");
        NAMES.put(4103, "SIGNPANEL_GET_DATA");
        NAMES.put(4104, "SIGNPANEL_JBIG_COMPRESS");
        NAMES.put(4105, "SIGNPANEL_JBIG_DECOMPRESS");
        NAMES.put(4106, "SIGNPANEL_TRANS_BITMAP");
        NAMES.put(4108, "SIGNPANEL_STOP_SIGN");
    }

    /**
     * The request's name, or its number in hex for a code without one.
     */
    public static String getDescription(int code) {
        String name = NAMES.get(code);
        return name != null ? name : "0x" + Integer.toHexString(code);
    }
}
