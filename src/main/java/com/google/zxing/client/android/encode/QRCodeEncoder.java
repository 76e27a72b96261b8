/*
 * Turns text into a barcode bitmap with the ZXing writer. The constructor fixes the contents,
 * requested size, format, error correction level and quiet zone, and encodeAsBitmap does the whole
 * job on each call. It builds UTF-8 hints, asks MultiFormatWriter for a bit matrix, maps set
 * modules to opaque black and the rest to opaque white, and copies the pixels into a new ARGB_8888
 * bitmap. All fields are final, so one instance can be encoded more than once.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes contents into a black-and-white bitmap of the given format. The bitmap is dimension
 * pixels square when the code fits; otherwise the writer makes it as large as the code needs.
 */
public class QRCodeEncoder {
    /**
     * Fully opaque ARGB colours, which match the ARGB_8888 bitmap built below.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel errorCorrectionLevel;
    private final int margin;

    /**
     * @param margin quiet zone in modules
     */
    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel errorCorrectionLevel, int margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.margin = margin;
    }

    /**
     * Throws WriterException for empty contents or contents the format cannot hold.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null || contents.isEmpty()) {
            throw new WriterException("Empty contents");
        }
        // The writer reads hints by EncodeHintType key, hence the EnumMap.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        // Error correction is added only for QR codes. For other formats, or when the level is
        // null, the writer uses its default.
        if (format == BarcodeFormat.QR_CODE && errorCorrectionLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        } catch (IllegalArgumentException e) {
            throw new WriterException(e);
        }
        // Width and height come from the matrix, not from dimension, because the writer can return
        // a larger matrix.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Rows are laid out one after another: pixel (x, y) sits at y*width + x. For example,
            // x=3, y=2 in a width of 200 is index 403, and setPixels gets the same width as its
            // stride.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
