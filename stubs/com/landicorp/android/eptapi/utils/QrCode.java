// Stands in for the Landi terminal SDK's QrCode: the QR content and error-correction level the
// terminal's printer prints, encoded with zxing.
package com.landicorp.android.eptapi.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCode {
    /**
     * Index = the SDK's level number: 0 L, 1 M, 2 Q, 3 H.
     */
    private static final ErrorCorrectionLevel[] LEVELS = {
            ErrorCorrectionLevel.L, ErrorCorrectionLevel.M, ErrorCorrectionLevel.Q, ErrorCorrectionLevel.H
    };

    private final String data;
    private final int ecLevel;

    public QrCode(String data, int ecLevel) {
        this.data = data;
        this.ecLevel = ecLevel;
    }

    public String getData() {
        return data;
    }

    /**
     * The code's modules scaled to a square of sizeDots, UTF-8, no quiet zone.
     */
    public BitMatrix encode(int sizeDots) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, LEVELS[ecLevel]);
        hints.put(EncodeHintType.MARGIN, 0);
        return new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, sizeDots, sizeDots, hints);
    }
}
