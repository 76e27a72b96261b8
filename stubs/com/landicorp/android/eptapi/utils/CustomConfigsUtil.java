// Stands in for the Landi terminal's vendor configuration store (syscfg). Off the terminal there is
// no such store, so every entry is absent.
package com.landicorp.android.eptapi.utils;

public class CustomConfigsUtil {

    public String getSyscfgBase(String key) {
        return null;
    }
}
