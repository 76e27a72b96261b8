// Stands in for the Landi terminal SDK's ImageTransformer: turns a Bitmap into the 1-bit BMP the
// terminal's printer takes.
package com.landicorp.android.eptapi.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class ImageTransformer {

    /**
     * Writes a monochrome BMP (file header, info header, 2-colour palette, rows bottom-up, each
     * padded to 4 bytes). A pixel whose luminance, laid on white, is below 128 is black (bit 0,
     * palette entry 0); every other pixel is white.
     */
    public static ByteArrayOutputStream convert1BitBmp(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowSize = ((width + 31) / 32) * 4;
        int imageSize = rowSize * height;
        int offset = 14 + 40 + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(offset + imageSize);
        // BITMAPFILEHEADER
        out.write('B');
        out.write('M');
        writeInt(out, offset + imageSize);
        writeInt(out, 0);
        writeInt(out, offset);
        // BITMAPINFOHEADER
        writeInt(out, 40);
        writeInt(out, width);
        writeInt(out, height);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, 0);
        writeInt(out, imageSize);
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 2);
        writeInt(out, 0);
        // palette: 0 black, 1 white (B, G, R, reserved)
        writeInt(out, 0x00000000);
        writeInt(out, 0x00FFFFFF);

        int[] pixels = new int[width];
        byte[] row = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < width; x++) {
                if (!isDark(pixels[x])) {
                    row[x >> 3] |= (byte) (0x80 >> (x & 7));
                }
            }
            out.write(row, 0, rowSize);
        }
        return out;
    }

    private static boolean isDark(int color) {
        int alpha = Color.alpha(color);
        // transparent parts count as the white paper under them
        int r = (Color.red(color) * alpha + 255 * (255 - alpha)) / 255;
        int g = (Color.green(color) * alpha + 255 * (255 - alpha)) / 255;
        int b = (Color.blue(color) * alpha + 255 * (255 - alpha)) / 255;
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }
}
