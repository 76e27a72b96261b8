/*
 * The host supplies this barcode and QR image factory through the static
 * PrinterManager.codeEncoder. Every method is abstract, so sizes and rendering are up to the
 * implementation.
 */
package cn.valririo.www.service.fun;

import android.graphics.Bitmap;
import android.text.TextPaint;

/**
 * 条码、二维码图片的生成。返回 null 表示内容无法编码。
 */
public abstract class BarEncoder {

    /**
     * 二维码默认边长（像素）
     */
    public abstract int getDefaultDimension();

    /**
     * 内容能否生成条码
     */
    public abstract boolean supportCreate(String code);

    public abstract Bitmap createQRCode(String codeMsg, int codeSize);

    /**
     * In this overload the edge length is chosen by the implementation.
     */
    public abstract Bitmap createQRCode(String codeMsg);

    public abstract Bitmap createTwQRCode(String codeMsg, int codeSize);

    public abstract Bitmap createEANCode(String codeMsg);

    public abstract Bitmap createEANCode300(String codeMsg, int maxSize);

    public abstract Bitmap createEANCodeFull(String codeMsg, int width, int height);

    public abstract Bitmap createEANCodeNoWhiteSpace(String code, int width, int height, boolean textAtBottom, TextPaint textPaint);

    /**
     * 二维码最大边长（像素）
     */
    public abstract int getQRMaxWidth();
}
