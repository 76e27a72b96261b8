// Stand-in for the label printer SDK's CodeImgUtils (vendor source not in the tree): barcode and
// QR code images on zxing core.
package com.zalmenia.sdk.print.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class CodeImgUtils {
    private static final String TAG = "BW_CodeImgUtils";

    /**
     * 生成条码/二维码图片，白底黑码；showText 时在码下方居中绘制内容文字。
     * The image has the code's own size (2 px a bar module, 4 px a QR module, a 1D code three
     * times as wide as high); the caller stretches it to the item's box. Content the format
     * cannot hold gives an image with the text only.
     *
     * @param textSize 文字大小（像素）
     */
    public static Bitmap createBarCodeBitmap(Context context, String content, float textSize,
                                             BarcodeFormat format, boolean showText) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(content, format, 0, 0, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "生成" + format + "失败: " + content, e);
        }

        int module = format == BarcodeFormat.QR_CODE ? 4 : 2;
        int codeW = matrix == null ? 0 : matrix.getWidth() * module;
        int codeH = matrix == null ? 0
                : (matrix.getHeight() > 1 ? matrix.getHeight() * module : Math.max(1, codeW / 3));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize > 0 ? textSize : 20f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        boolean drawText = showText && content != null;
        int textW = drawText ? (int) Math.ceil(paint.measureText(content)) : 0;
        int textH = drawText ? (int) Math.ceil(fm.descent - fm.ascent) : 0;

        int width = Math.max(1, Math.max(codeW, textW));
        int height = Math.max(1, codeH + textH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (matrix != null) {
            int left = (width - codeW) / 2;
            boolean oneD = matrix.getHeight() == 1;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        canvas.drawRect(left + x * module, y * module, left + (x + 1) * module,
                                oneD ? codeH : (y + 1) * module, paint);
                    }
                }
            }
        }
        if (drawText) {
            canvas.drawText(content, (width - textW) / 2f, codeH - fm.ascent, paint);
        }
        return bitmap;
    }
}
