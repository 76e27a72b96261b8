/*
 * Encodes a bitmap to PNG bytes in memory; PNG is lossless, so the quality value 100 has no effect
 * on the output.
 */
package cn.valririo.wholesale.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具。
 */
public class Utils {

    /**
     * 把图片压缩成 PNG 字节（微信分享的缩略图等）。needRecycle 为 true 时压缩后回收原图。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress, because a recycled bitmap's pixels can no longer
        // be read.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
