/*
 * Builds one log line from any arguments by appending each to a StringBuilder, so a null element
 * prints as "null" and a null array logs an empty message under tag "D".
 */
package cn.valririo.www.debug;

import android.util.Log;

/**
 * 调试日志：把所有参数用空格连起来写到 logcat。
 */
public class D {
    private static final String TAG = "D";

    public static void out(Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object obj : objects) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(obj);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
