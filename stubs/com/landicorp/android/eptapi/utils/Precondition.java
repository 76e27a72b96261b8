// Stands in for the Landi terminal SDK's Precondition: argument checks of the SDK's public methods.
package com.landicorp.android.eptapi.utils;

public class Precondition {

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotEmpty(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("empty string");
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * True when value lies OUTSIDE [min, max].
     */
    public static boolean checkNotInRange(int value, long min, long max) {
        return value < min || value > max;
    }
}
