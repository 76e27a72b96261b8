// Stand-in for the label printer SDK's BitmapUtils (vendor source not in the tree).
package com.zalmenia.sdk.print.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * 把位图拉伸到指定宽高（不做过滤，条码的边缘保持清晰）
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), false);
    }

    /**
     * 以位图中心旋转指定角度，90/270 度时宽高互换
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
