/*
 * Checks the QR and barcode images drawn by PrinterManager.codeEncoder after the printer config is
 * set up, and the EAN-13 check. The first test looks at image sizes, colours, the input that
 * supportCreate accepts, and the null results for empty or over-long text. The second reads one
 * pixel row of each barcode image back with the ZXing one-dimensional reader.
 */
package cn.valririo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.MultiFormatOneDReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.valririo.wholesale.PrinterConfigManager;
import cn.valririo.www.hardware.printer.util.EANChecker;
import cn.valririo.www.service.fun.PrinterManager;

/** E13: code images through the engine's BarEncoder (QuickQRcodeEncoder, QRCodeEncoder, QuickEANEncoder) and EANChecker. */
@RunWith(RobolectricTestRunner.class)
public class CodeImageTest {

    @Before
    public void setUp() {
        PrinterConfigManager.initPrinterConfig();
    }

    @Test
    public void e13_codeImagesHaveTheirSizeAndRefuseBadInput() {
        Bitmap qr = PrinterManager.codeEncoder.createQRCode("https://127.0.0.1/order/1", 240);
        assertEquals(240, qr.getWidth());
        assertEquals(240, qr.getHeight());
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        // 240 by 240 is 57,600 pixels. More than 14,400 of them, a quarter, must be pure black,
        // and the corner pixel must be white.
        int[] pixels = new int[240 * 240];
        qr.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        int black = 0;
        for (int pixel : pixels) {
            black += pixel == Color.BLACK ? 1 : 0;
        }
        assertTrue(black > 240 * 240 / 4);
        // With no size given, the width equals QuickQRcodeEncoder's default dimension.
        assertEquals(QuickQRcodeEncoder.getDefaultDimension(), PrinterManager.codeEncoder.createQRCode("1").getWidth());
        Bitmap tw = PrinterManager.codeEncoder.createTwQRCode("1", 120);
        assertEquals(120, tw.getWidth());
        // Empty text and a text of 3000 letters both return null instead of an image.
        assertNull(PrinterManager.codeEncoder.createQRCode(""));
        assertNull(PrinterManager.codeEncoder.createQRCode(new String(new char[3000]).replace('\0', 'a'), 200));

        Bitmap ean = PrinterManager.codeEncoder.createEANCode("6901234567892");
        // The default barcode image is 300 by 80 px.
        assertEquals(300, ean.getWidth());
        assertEquals(80, ean.getHeight());
        // Letters, digits and a dash are accepted; Chinese characters are refused.
        assertTrue(PrinterManager.codeEncoder.supportCreate("AB-12"));
        assertFalse(PrinterManager.codeEncoder.supportCreate("条码"));
        assertNull(QuickEANEncoder.createEANCodeNoWhiteSpace("", 300, 80, false, null));

        // Digits in odd places sum to 26, and digits in even places sum to 34, times 3 gives 102.
        // The total is 128, so the check digit is 10 - 8 = 2. A final 3 fails, and so does a
        // 12-digit code.
        assertTrue(EANChecker.EAN13Check("6901234567892"));
        assertFalse(EANChecker.EAN13Check("6901234567893"));
        assertFalse(EANChecker.EAN13Check("690123456789"));
    }

    /** The code image, bars on white, scans back, also for a code longer than its 300 px width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void e13_eanImageScansBack() throws Exception {
        // The second code is a long, non-numeric text, so it cannot be an EAN-13. It must still
        // decode from the same 300 px image.
        for (String code : new String[]{"6901234567892", "SKU-ABCDEFGHIJKLMNOPQRSTUVWX"}) {
            Bitmap ean = PrinterManager.codeEncoder.createEANCode(code);
            BitArray row = new BitArray(ean.getWidth());
            for (int x = 0; x < ean.getWidth(); x++) {
                // Only pure black pixels count as bars on the scanned row at y 40, so any grey
                // pixel reads as white.
                if (ean.getPixel(x, 40) == Color.BLACK) {
                    row.set(x);
                }
            }
            // With null hints, the reader tries every one-dimensional format it knows.
            assertEquals(code, new MultiFormatOneDReader(null).decodeRow(40, row, null).getText());
        }
    }
}
