// Stands in for the iMin system library's SystemPropManager (on an iMin terminal it reads the
// device's brand and model properties): here the same properties as the Android API reports them.
package com.imin.library;

import android.os.Build;

public class SystemPropManager {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
