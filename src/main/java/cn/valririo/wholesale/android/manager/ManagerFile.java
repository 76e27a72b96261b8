/*
 * Decides once where the app's files live and writes that root into the shared PrinterConfig
 * fields, which other code prefixes to relative paths.
 */
package cn.valririo.wholesale.android.manager;

import android.content.Context;
import android.os.Environment;

import cn.valririo.www.app.PrinterConfig;

import java.io.File;

/**
 * 应用文件目录。
 */
public class ManagerFile {

    /**
     * 判断外部存储（sd卡）是否可用，并据此设置文件根目录 PrinterConfig.FILE_ROOT 和图片根目录 IMG_ROOT：
     * 可用时为应用的外部文件目录，否则为内部文件目录。
     *
     * @return 外部存储是否可用
     */
    public static boolean getSDCardStatue(Context context) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File root = mounted ? context.getExternalFilesDir(null) : null;
        // getExternalFilesDir can return null even when storage reports mounted, so internal
        // storage is the fallback in both cases, while the return value still reports the mounted
        // state.
        if (root == null) {
            root = context.getFilesDir();
        }
        PrinterConfig.FILE_ROOT = root.getAbsolutePath() + File.separator;
        PrinterConfig.IMG_ROOT = PrinterConfig.FILE_ROOT;
        return mounted;
    }
}
