/*
 * Static shortcuts for receipt QR codes. They pick a size, build a QRCodeEncoder for QR_CODE with
 * a one-module margin and level M, and turn any encoding failure into a logged null, so callers
 * test for null instead of catching an exception.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valririo.www.service.fun.PrinterManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Square QR code bitmaps for receipts, with a one-module quiet zone and error correction M.
 */
public class QuickQRcodeEncoder {
    /**
     * Default side in pixels, and the largest side a receipt QR code should take.
     */
    private static final int DEFAULT_DIMENSION = 200;
    /**
     * Exposed through getQRMaxWidth; createQRCode does not limit size to it.
     */
    private static final int QR_MAX_WIDTH = 300;

    public static int getDefaultDimension() {
        return DEFAULT_DIMENSION;
    }

    public static int getQRMaxWidth() {
        return QR_MAX_WIDTH;
    }

    /**
     * A size of 0 or less takes the default. Null or empty contents, or contents too long for a QR
     * code, give null.
     */
    public static Bitmap createQRCode(String contents, int size) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        // For example, a size of 0 or -5 becomes 200, and a size of 250 stays 250.
        int dimension = size > 0 ? size : DEFAULT_DIMENSION;
        try {
            return new QRCodeEncoder(contents, dimension, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.M, 1).encodeAsBitmap();
        } catch (WriterException e) {
            // The failure goes to the shared printer log before null is returned.
            PrinterManager.printerLogExt.out("QuickQRcodeEncoder", "二维码生成失败", e.getMessage());
            return null;
        }
    }

    public static Bitmap createQRCode(String contents) {
        return createQRCode(contents, DEFAULT_DIMENSION);
    }
}
