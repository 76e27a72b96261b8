// Stands in for the Landi terminal SDK's Logger: the SDK's log calls, written to android.util.Log.
package com.landicorp.android.eptapi.log;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * The log tag is the class's simple name.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
