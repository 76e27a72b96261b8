// Stands in for the Landi terminal SDK's DeviceKeys: keys of the per-package device instances.
package com.landicorp.android.eptapi.utils;

public class DeviceKeys {
    /**
     * Package names never hold '#', so the package part of a key is unambiguous.
     */
    private static final String SEPARATOR = "#";

    public static String createKey(String packageName, String name) {
        return packageName + SEPARATOR + name;
    }

    public static boolean matchPackageName(String key, String packageName) {
        return key != null && key.startsWith(packageName + SEPARATOR);
    }
}
