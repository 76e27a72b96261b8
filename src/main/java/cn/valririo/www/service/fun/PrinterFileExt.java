/*
 * The host supplies this file access through PrinterManager.printerFileExt; save2File reports
 * write failures as IOException.
 */
package cn.valririo.www.service.fun;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * File hooks of the printer library.
 */
public abstract class PrinterFileExt {

    public abstract boolean isFileExists(String filePath);

    /**
     * 把图片保存到文件
     */
    public abstract void save2File(Bitmap bitmap, String filePath) throws IOException;
}
