// Stands in for the Landi terminal SDK's SystemPropertiesManager: reads Android system properties.
package com.landicorp.android.eptapi.service;

import java.lang.reflect.Method;

public class SystemPropertiesManager {

    /**
     * android.os.SystemProperties is hidden from apps, so it is reached by reflection; when that
     * fails the default is given.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
