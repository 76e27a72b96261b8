package cn.valririo.www.android_printer_setting.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.PrinterConfig;

/**
 * 本地设置：字符串键值，存在 SharedPreferences 里。initManager_Conf 之前（应用启动时读取
 * 用户协议和纸宽设置）使用 PrinterConfig.app。
 */
public class ManagerConf {
    private static final String PREFS_NAME = "manager_conf";
    private static Context context;

    public static void initManager_Conf(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        Context ctx = context != null ? context : PrinterConfig.app;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToLocal(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回 defValue
     */
    public static String readFromLocal(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
