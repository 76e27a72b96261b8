/*
 * Sets the inherited formatting markers to this printer's tag strings and builds the whole receipt
 * as text in contentBuilder. There is no cut tag. Barcode tags are chosen by content length, and a
 * logo is embedded as a base64 BMP inside a tag. openDrawer does nothing, and printBmp writes
 * nothing to the stream. Readiness depends only on the isInitedOk flag.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.File;
import java.io.OutputStream;

public class PrintByYly extends AbstractCloudEscPrinter {

    public PrintByYly(int paperSize, SdkCloudPrinter sdkCloudPrinter) {
        super(paperSize, sdkCloudPrinter);

        LF = "\r\n";
        LF_CMD = LF.getBytes();

        // An empty cut string gives an empty byte array, so a requested cut adds nothing to the
        // output.
        CUT_RECEIPT = "";
        CUT_RECEIPT_CMD = CUT_RECEIPT.getBytes();

        DHDW_STR = "<FS2>";
        DHDW_BYTES = DHDW_STR.getBytes();

        SUPER_STR = DHDW_STR;
        SUPER_BYTES = DHDW_BYTES;

        CLR_HW_STR = "</FS2>";
        CLR_HW_BYTES = CLR_HW_STR.getBytes();

        DH_STR = "<FH2>";
        DH_BYTES = DH_STR.getBytes();

        CLR_H_STR = "</FH2>";
        CLR_H_BYTES = CLR_H_STR.getBytes();

        ALIGN_CENTER_STR = "<center>";
        ALIGN_CENTER = ALIGN_CENTER_STR.getBytes();

        ALIGN_CENTER_END_STR = "</center>";
        ALIGN_CENTER_END = ALIGN_CENTER_END_STR.getBytes();

        ALIGN_RIGHT_STR = "<right>";
        ALIGN_RIGHT = ALIGN_RIGHT_STR.getBytes();

        ALIGN_RIGHT_END_STR = "</right>";
        ALIGN_RIGHT_END = ALIGN_RIGHT_END_STR.getBytes();
    }

    @Override
    protected boolean isInitedOK() {
        // isInitedOK, hasPrinter and isConnected all return this one flag.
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

    }

    @Override
    public int printBmp(OutputStream stream, Bitmap bmp, int width) {
        return 0;
    }

    @Override
    protected void printBarcode(String content, int codeType, int dimension) {
        // The marker is stripped for both codeTypes here, before the branch.
        content = content.replace("_WAIMAI_", "");
        if (codeType == 0) {
            // Content over 14 characters uses the <BR3> tag and shorter content uses <BR2>. For
            // example, a 15-character code gets <BR3> and a 14-character code gets <BR2>.
            if (content.length() > 14) {
                contentBuilder.append("<BR3>").append(content).append("</BR3>");
            } else {
                contentBuilder.append("<BR2>").append(content).append("</BR2>");
            }
        } else {
            contentBuilder.append("<QR>").append(content).append("</QR>");
        }
        contentBuilder.append(LF);
    }

    @Override
    public void printImage(PrintJob printJob, SdkPrinterImage printerImage, OutputStream stream, String content) {
        // A logo is added only when the job has one and the global logo setting is on. A null
        // printerImage or a missing file appends nothing, with no error.
        if (printJob.getHasLogo() && PrinterConfig.printTicketLogo) {
            if (printerImage != null) {
                String imagePath = PrinterConfig.IMG_ROOT + printerImage.getImagePath();
                PrinterManager.printerLogExt.out("chl", "path = " + imagePath);

                File imageFile = new File(imagePath);
                PrinterManager.printerLogExt.out("file exist = " + imageFile.exists());

                if (imageFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;

                    Bitmap logoBitmap = BitmapFactory.decodeFile(imagePath, options);
                    // The .bmp path is built from the same image path by swapping the extension,
                    // so "logo.png" becomes "logo.bmp". It is passed to convertBmp together with
                    // the decoded bitmap.
                    String bmpPath = PrinterConfig.IMG_ROOT + printerImage.getImagePath();
                    bmpPath = bmpPath.replace(".jpg", ".bmp").replace(".png", ".bmp");
                    byte[] bmp = PrinterManager.printerImageExt.convertBmp(logoBitmap, 300, bmpPath);
                    String bmpStr = Base64.encodeToString(bmp, Base64.DEFAULT);
                    // Base64.DEFAULT wraps its output with newline characters. Removing them keeps
                    // the payload on a single line between the <BMP> tags.
                    bmpStr = bmpStr.replace("\n", "");
                    contentBuilder.append("<BMP>")
                            .append(bmpStr)
                            .append("</BMP>")
                            .append(LF);
                }
            }
        }
    }
}
