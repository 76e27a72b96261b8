/*
 * Sets the formatting markers inherited from AbstractCloudEscPrinter to tag strings, each with a
 * byte copy, and appends barcodes and QR codes to contentBuilder as tag-wrapped text. The three
 * readiness checks all return the single isInitedOk flag.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.fun.PrinterManager;

public class PrintByXP extends AbstractCloudEscPrinter {

    public PrintByXP(int paperSize, SdkCloudPrinter sdkCloudPrinter) {
        super(paperSize, sdkCloudPrinter);

        // Each marker has a string form and a byte form made with getBytes() in the platform
        // default charset, so change both together when editing a tag.
        LF = "<BR>";
        LF_CMD = LF.getBytes();

        CUT_RECEIPT = "<CUT>";
        CUT_RECEIPT_CMD = CUT_RECEIPT.getBytes();

        DHDW_STR = "<B>";
        DHDW_BYTES = DHDW_STR.getBytes();

        // Super size reuses the double-height-double-width tag, so the two styles print the same.
        SUPER_STR = DHDW_STR;
        SUPER_BYTES = DHDW_BYTES;

        CLR_HW_STR = "</B>";
        CLR_HW_BYTES = CLR_HW_STR.getBytes();

        DH_STR = "<HB>";
        DH_BYTES = DH_STR.getBytes();

        CLR_H_STR = "</HB>";
        CLR_H_BYTES = CLR_H_STR.getBytes();

        ALIGN_CENTER_STR = "<C>";
        ALIGN_CENTER = ALIGN_CENTER_STR.getBytes();

        ALIGN_CENTER_END_STR = "</C>";
        ALIGN_CENTER_END = ALIGN_CENTER_END_STR.getBytes();

        ALIGN_RIGHT_STR = "<R>";
        ALIGN_RIGHT = ALIGN_RIGHT_STR.getBytes();

        ALIGN_RIGHT_END_STR = "</R>";
        ALIGN_RIGHT_END = ALIGN_RIGHT_END_STR.getBytes();

        this.footSpaceLines = 2;
    }

    @Override
    protected boolean isInitedOK() {
        // isInitedOK, hasPrinter and isConnected all return this flag, so an initialised printer
        // also counts as present and connected.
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
    protected void printBarcode(String content, int codeType, int dimension) {
        // A codeType of 0 gives a one-dimensional barcode and any other value gives a QR code;
        // dimension is not used. Only barcodes lose the "_WAIMAI_" marker, so "_WAIMAI_123" prints
        // as "123".
        if (codeType == 0) {
            content = content.replace("_WAIMAI_", "");
            contentBuilder.append("<BARCODE>").append(content).append("</BARCODE>");
        } else {
            contentBuilder.append("<QRCODE s=0 e=L l=center>").append(content).append("</QRCODE>");
        }
        contentBuilder.append(LF);
    }

    @Override
    protected void printBarcodeWithBottomText(String content) {
        // The marker is stripped here before delegating with codeType 0, so the same replace in
        // printBarcode finds nothing left to remove.
        content = content.replace("_WAIMAI_", "");
        printBarcode(content, 0, PrinterManager.codeEncoder.getDefaultDimension());
    }
}
