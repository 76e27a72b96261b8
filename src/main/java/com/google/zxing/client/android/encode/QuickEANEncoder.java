/*
 * Turns text into Code 128 barcode bitmaps with ZXing, logging through PrinterManager.
 * createEANCode lets the encoder's matrix set the image width. createEANCodeNoWhiteSpace trims the
 * width to a whole multiple of the symbol's module count so the bars fill it exactly, and can draw
 * the text underneath. Both strip a "_WAIMAI_" marker and may widen the requested length first.
 * The short overloads pass fixed sizes, and supportCreate checks that text is printable ASCII.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valririo.www.service.fun.PrinterManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QuickEANEncoder {

    private static final int WHITE = 0xFFFFFF;
    private static final int BLACK = 0;

    public static Bitmap createEANCode(String contents, int length, int height) {

        // The marker is removed before encoding, so it never appears in the bars. The widening
        // only happens when code.length exceeds 100. Example: length 350 and code.length 123 give
        // remain 104, so length becomes 350+104-30 = 424.
        if (contents.contains("_WAIMAI_")) {
            contents = contents.replace("_WAIMAI_", "");

            //处理第一步 长度感知
            Code128Writer code128Writer = new Code128Writer();
            boolean[] code = code128Writer.encode(contents);
            int outputLength = Math.max(length, code.length);
            int remain = outputLength % code.length;
            if (remain > 100) {
                length = length + remain - 30;
            }
            PrinterManager.printerLogExt.out("WAIMAI 000 CODE", "text=" + contents + " width=" + length + "  code.length=" + code.length + "  remain=" + remain + "  ");
        }

        //处理宽度过小的现象
        int encodeLength = Math.max(95, length);

        //生成条形码
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 0 stops the writer from adding quiet-zone padding around the bars.
        hints.put(EncodeHintType.MARGIN, 0);

        try {
            BitMatrix result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.CODE_128, encodeLength, height, hints);
            // The image takes the matrix's width, which grows past length when the code needs more modules.
            length = result.getWidth();
            int[] pixels = new int[length * height];

            // Here x walks rows and y walks columns. result.get takes (column, row), and pixels
            // are stored row-major at row*width+column.
            for (int x = 0; x < height; x++) {
                int offset = x * length;
                for (int y = 0; y < length; y++) {
                    pixels[offset + y] = result.get(y, x) ? BLACK : WHITE;
                }

            }
            Bitmap bitmap = Bitmap.createBitmap(length, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, length, 0, 0, length, height);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any encoding failure, such as characters Code 128 cannot represent, prints the stack
        // trace and returns null.
        return null;
    }

    /**
     * Returns true for an empty string. Any character outside 32..126 makes it return false.
     */
    public static boolean supportCreate(String contents) {
        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            if (c >= 32 && c <= 126) {
                //ok
            } else {
                return false;
            }
        }

        return true;
    }

    public static Bitmap createEANCodeNoWhiteSpace(String contents, int length, int height, boolean textAtBottom, TextPaint textPaint) {
        // Null or empty text returns null before any encoding is attempted.
        if (TextUtils.isEmpty(contents)) {
            return null;
        }

        if (contents.contains("_WAIMAI_")) {
            contents = contents.replace("_WAIMAI_", "");

            Code128Writer code128Writer = new Code128Writer();
            boolean[] code = code128Writer.encode(contents);

            int outputLength = Math.max(length, code.length);
            int remain = outputLength % code.length;
            if (remain > 100) {
                length = length + remain - 30;
            }
            PrinterManager.printerLogExt.out("WAIMAI 111 CODE", "text=" + contents + " width=" + length + "  code.length=" + code.length + "  remain=" + remain + "  ");
        }

        Code128Writer code128Writer = new Code128Writer();
        boolean[] code = code128Writer.encode(contents);
        // encode yields one boolean per module, so the width is raised to at least one pixel per
        // module.
        length = Math.max(length, code.length);

        //此处为了图片绘制完整性,将长度处理为code.length的整数倍
        int yu = length % code.length;
        length = length - yu;

        //生成条形码
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);

        try {
            BitMatrix result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.CODE_128, length, height, hints);
            // The pixel buffer and bitmap use the trimmed length, which matches the matrix width
            // the writer produced.
            int[] pixels = new int[length * height];

            for (int i = 0; i < height; i++) {
                int offset = i * length;
                for (int j = 0; j < length; j++) {
                    if (result.get(j, i)) {
                        pixels[offset + j] = 0xff000000;
                    } else {
                        pixels[offset + j] = 0xffffffff;
                    }
                }

            }
            Bitmap bitmap = Bitmap.createBitmap(length, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, length, 0, 0, length, height);

            if (textAtBottom) {
                //打印码下方是数字
                Bitmap mbitmap = Bitmap.createBitmap(length, height + 20, Bitmap.Config.RGB_565);
                Canvas mCanvas = new Canvas(mbitmap);
                mCanvas.drawColor(Color.WHITE);

                Rect mSrcRect = new Rect(0, 0, length, height);  //bmp内缩水框
                Rect mDestRect = new Rect(0, 0, length, height);  //bmp外框
                mCanvas.drawBitmap(bitmap, mSrcRect, mDestRect, null);

                mCanvas.save();
                mCanvas.restore();

                // 浮动距离
                int flootvalue = 0;
                // textPaint must be non-null when textAtBottom is true. The text is centred when
                // narrower than the bars; for example, width 237 and text width 137 give an offset
                // of 50.
                float textLength = textPaint.measureText(contents);
                PrinterManager.printerLogExt.out("jcs---->textLength = " + textLength + "   getWidth=" + bitmap.getWidth());
                if (bitmap.getWidth() > textLength) {
                    flootvalue = (int) ((bitmap.getWidth() - textLength) / 2);
                }

                PrinterManager.printerLogExt.out("jcs---->start = " + flootvalue);

                mCanvas.drawText(contents, flootvalue, height + 20, textPaint);
                PrinterManager.printerLogExt.out("jcs---->text = " + contents);

                return mbitmap;

            } else {
                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createEANCode300(String contents, int height) {
        // Requests a 300-pixel width, which is then trimmed to a module multiple, with no text
        // drawn.
        return createEANCodeNoWhiteSpace(contents, 300, height, false, null);
    }

    public static Bitmap createEANCode(String contents) {
        // Defaults to a 300 by 80 request, which the encoder may widen.
        return createEANCode(contents, 300, 80);
    }

    /**
     * Passes the caller's width to the trimming path, with no text drawn.
     */
    public static Bitmap createEANCodeFull(String contents, int length, int height) {
        return createEANCodeNoWhiteSpace(contents, length, height, false, null);
    }
}
