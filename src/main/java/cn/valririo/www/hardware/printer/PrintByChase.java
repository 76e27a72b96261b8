/*
 * Builds receipts for a cloud printer as a string of bracketed tags rather than raw printer bytes.
 * The constructor swaps the inherited line-feed, cut, size and alignment commands for tag strings
 * and their byte forms. The overrides append more tags, such as barcodes and foot spacing, to the
 * shared contentBuilder. The readiness checks all report the one isInitedOk flag.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

public class PrintByChase extends AbstractCloudEscPrinter {

    public PrintByChase(int totalCount, SdkCloudPrinter printer) {
        super(totalCount, printer);

        LF = "<LF>";
        LF_CMD = LF.getBytes();
        CUT_RECEIPT = "<CUT>";
        CUT_RECEIPT_CMD = CUT_RECEIPT.getBytes();
        DHDW_STR = "<DW>";
        DHDW_BYTES = DHDW_STR.getBytes();
        // Super size reuses the double-width tag, so both styles open with <DW> and close with
        // </DW>.
        SUPER_STR = DHDW_STR;
        SUPER_BYTES = DHDW_BYTES;
        CLR_HW_STR = "</DW>";
        CLR_HW_BYTES = CLR_HW_STR.getBytes();
        DH_STR = "<DH>";
        DH_BYTES = DH_STR.getBytes();
        CLR_H_STR = "</DH>";
        CLR_H_BYTES = CLR_H_STR.getBytes();
        ALIGN_CENTER_STR = "<C>";
        ALIGN_CENTER = ALIGN_CENTER_STR.getBytes();
        ALIGN_CENTER_END_STR = "</C>";
        ALIGN_CENTER_END = ALIGN_CENTER_END_STR.getBytes();
        ALIGN_RIGHT_STR = "<R>";
        ALIGN_RIGHT = ALIGN_RIGHT_STR.getBytes();
        ALIGN_RIGHT_END_STR = "</R>";
        ALIGN_RIGHT_END = ALIGN_RIGHT_END_STR.getBytes();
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
    protected void printFootSpace(PrintJob printJob) {
        // Ends the receipt with a fixed <LN>200</LN> tag and a line feed.
        contentBuilder.append("<LN>200</LN><LF>");
    }

    @Override
    protected void printBarcode(String barcode, int dimension, int position) {
        // The "_WAIMAI_" marker is stripped before encoding. For example, "_WAIMAI_123" with
        // dimension 0 yields <BC>123</BC><LF>, and any other dimension yields <QR>123</QR><LF>.
        barcode = barcode.replace("_WAIMAI_", "");

        if (dimension == 0) {
            contentBuilder.append("<BC>").append(barcode).append("</BC>");
        } else {
            contentBuilder.append("<QR>").append(barcode).append("</QR>");
        }

        contentBuilder.append(LF);
    }


    @Override
    public void printImage(PrintJob printJob, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String line) {

    }
}
