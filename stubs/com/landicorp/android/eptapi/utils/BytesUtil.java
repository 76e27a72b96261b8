// Stands in for the Landi terminal SDK's BytesUtil: hex text and GBK conversions.
package com.landicorp.android.eptapi.utils;

public class BytesUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "9F1A" gives {0x9F, 0x1A}; null gives null, "" an empty array.
     */
    public static byte[] hexString2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] toGBK(String text) {
        return StringUtil.getGBK(text);
    }
}
