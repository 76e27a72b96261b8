package cn.valririo.www.service.fun;

import android.graphics.Bitmap;

/**
 * Image helpers for printing. Subclasses supply how a picture is sized, made black-and-white and
 * packed into printer bytes.
 */
public abstract class PrinterImageExt {

    /**
     * 获取黑白点阵图
     *
     * @param originBmp 原图片
     * @return 处理后的图片
     */
    public abstract Bitmap toMonochromeImage(Bitmap originBmp);

    /**
     * 获取打印机点阵数据
     **/
    public abstract byte[] convertBmp(Bitmap bitmap, final int threshold, String path);

    /**
     * 获取指定像素大小的Bitmap
     *
     * @param path            图片路径
     * @param targetWidth     目标像素宽度
     * @param targetHeight    目标像素高度
     */
    public abstract Bitmap getTargetSizeBitmap(String path, int targetWidth, int targetHeight);
}
