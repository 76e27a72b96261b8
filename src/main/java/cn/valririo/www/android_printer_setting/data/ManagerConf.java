/*
 * Stores string settings in one private SharedPreferences file; every read and write picks its
 * Context again, so calls work both before and after initManager_Conf.
 */
package cn.valririo.www.android_printer_setting.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.PrinterConfig;

/**
 * 本地设置：字符串键值，存在 SharedPreferences 里。用 PrinterConfig.app（应用启动时就已设置，
 * initManager_Conf 之前也能读取用户协议和纸宽设置），没有时用 initManager_Conf 传入的 Context。
 */
public class ManagerConf {
    private static final String PREFS_NAME = "manager_conf";
    private static Context context;

    public static void initManager_Conf(Context ctx) {
        // Keeps the application context rather than the caller's, so this static field does not
        // hold an Activity.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        Context ctx = PrinterConfig.app != null ? PrinterConfig.app : context;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToLocal(String key, String value) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a readFromLocal right after sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回 defValue
     */
    public static String readFromLocal(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
