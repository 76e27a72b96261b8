/*
 * Renders receipts as Feie-style tag markup on top of the shared cloud-printer base. The
 * constructor sets <BR> line feeds, an empty cut command, <B> and <L> size tags, <RIGHT> alignment
 * and a <PLUGIN> drawer tag. It also sets footSpaceLines to 2. The overrides append tags to
 * contentBuilder, and printBarcode picks a barcode format from the code's length and letters.
 * Readiness checks return isInitedOk.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

/**
 * 使用飞鹅云打印模板的打印机
 */

public class PrintByFeie extends AbstractCloudEscPrinter {
    private final String OPEN_DRAWER = "<PLUGIN>";

    public PrintByFeie(int totalCount, SdkCloudPrinter printer) {
        super(totalCount, printer);

        LF = "<BR>";
        LF_CMD = LF.getBytes();
        // The cut command is an empty string, and cutEndReceipt is overridden to append nothing.
        CUT_RECEIPT = "";
        CUT_RECEIPT_CMD = CUT_RECEIPT.getBytes();
        DHDW_STR = "<B>";
        DHDW_BYTES = DHDW_STR.getBytes();
        SUPER_STR = DHDW_STR;
        SUPER_BYTES = DHDW_BYTES;
        CLR_HW_STR = "</B>";
        CLR_HW_BYTES = CLR_HW_STR.getBytes();
        DH_STR = "<L>";
        DH_BYTES = DH_STR.getBytes();
        CLR_H_STR = "</L>";
        CLR_H_BYTES = CLR_H_STR.getBytes();
        OPEN_DRAWER_CMD = OPEN_DRAWER.getBytes();
        ALIGN_CENTER_STR = "<C>";
        ALIGN_CENTER = ALIGN_CENTER_STR.getBytes();
        ALIGN_CENTER_END_STR = "</C>";
        ALIGN_CENTER_END = ALIGN_CENTER_END_STR.getBytes();
        ALIGN_RIGHT_STR = "<RIGHT>";
        ALIGN_RIGHT = ALIGN_RIGHT_STR.getBytes();
        ALIGN_RIGHT_END_STR = "</RIGHT>";
        ALIGN_RIGHT_END = ALIGN_RIGHT_END_STR.getBytes();
        footSpaceLines = 2;
    }

    @Override
    protected boolean isInitedOK() {
        return isInitedOk;
    }

    @Override
    protected boolean hasPrinter() {
        return isInitedOk;
    }

    @Override
    protected boolean isConnected() {
        return isInitedOk;
    }

    @Override
    public void closePrinter() {

    }

    @Override
    protected void openDrawer() {
        // The drawer tag is appended to the text content, as with every other tag here.
        contentBuilder.append(OPEN_DRAWER);
    }

    @Override
    protected void printBarcode(String barcode, int dimension, int position) {
        // 条形码 - <BC128_A></BC128_A>   二维码 - <QR></QR>
        if (dimension == 0) {
            String barcodeStr = barcode.replace("_WAIMAI_", "");
            // Stripped codes longer than 14 characters go to <BC128_C>. Shorter codes with a
            // lowercase letter go through FeiYunBarCode. Other short codes use <BC128_A>. For
            // example, "AB12" gives <BC128_A>AB12</BC128_A>.
            if (barcodeStr.length() > 14) {
                contentBuilder.append("<BC128_C>").append(barcodeStr).append("</BC128_C>");
            } else {
                // [\s\S] matches any character, newlines included, so this is true when at least
                // one ASCII lowercase letter appears anywhere.
                boolean result = barcodeStr.matches("[\\s\\S]*[a-z]+[\\s\\S]*");
                if (result) {
                    contentBuilder.append(FeiYunBarCode.getDigitBarCode(barcodeStr));
                } else {
                    contentBuilder.append("<BC128_A>").append(barcodeStr).append("</BC128_A>");
                }
            }
        } else {
            // Only the 1D branch strips "_WAIMAI_", so the QR payload keeps the raw barcode text.
            contentBuilder.append("<QR>").append(barcode).append("</QR>");
        }

        contentBuilder.append(LF);
    }

    @Override
    protected void printBarcodeWithBottomText(String barcode) {
        // Dimension is fixed at 0, so this always takes the 1D path. The encoder's default
        // dimension is passed as the position argument.
        printBarcode(barcode.replace("_WAIMAI_", ""), 0, PrinterManager.codeEncoder.getDefaultDimension());
    }

    @Override
    public void printImage(PrintJob printJob, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String line) {

    }

    @Override
    protected void cutEndReceipt() {

    }
}
