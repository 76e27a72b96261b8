/*
 * Builds a label as tagged text in the inherited contentBuilder instead of writing printer
 * commands to a stream. Size, barcode, QR and text calls each append their own tag. Coordinates,
 * direction and the stream arguments are ignored. The connection checks all report the isInitedOk
 * flag, and closing does nothing.
 */
package cn.valririo.www.hardware.printer;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 云标签打印机
 */

public class PrintLabelByYly extends AbstractCloudTscPrinter {

    /**
     * Each barcode, QR and text entry ends with this CRLF, so each sits on its own line; the width
     * tag from size does not.
     */
    private final String BR = "\r\n";

    public PrintLabelByYly(SdkCloudPrinter p) {
        super(p);
    }

    /**
     * This check, hasPrinter and isConnected all return the same flag, so they are all true or all
     * false together.
     */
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
    public String getName() {
        return NAME;
    }

    @Override
    public void closePrinter() {
    }

    /**
     * Both streams are null, so the printText overloads below ignore their stream argument and
     * only append to contentBuilder.
     */
    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return null;
    }

    /**
     * Only l is used, zero-padded to three digits: 40 gives <PW>040</PW>. Values over 999 keep all
     * their digits, and w is ignored.
     */
    @Override
    protected void size(int l, int w) {
        String lStr = String.format("%03d", l);
        contentBuilder.append("<PW>").append(lStr).append("</PW>");
    }

    @Override
    protected void direction(boolean upstairs) {
    }

    @Override
    protected void printBarcode(String content, int x, int y, int height, int space) {
        // 一维码 <BR2>内容</BR2>
        contentBuilder.append("<BR2>").append(content).append("</BR2>");
        contentBuilder.append(BR);
    }

    @Override
    protected void printQRCode(String msg, int x, int y) {
        // <QR>二维码内容</QR>
        contentBuilder.append("<QR>").append(msg).append("</QR>").append(BR);
    }

    @Override
    protected void printText(OutputStream outputStream, int x, int y, String msg, int txtSwell) throws IOException {
        printText(x, y, msg, txtSwell);
    }

    @Override
    protected void printText(OutputStream outputStream, int x, int y, int textLength, String msg, int rszheight, int rszwidth) throws IOException {
        printText(x, y, msg, rszheight, rszwidth);
    }

    /**
     * A null or empty msg appends nothing. txtSwell 1, 2 and 3 pick FH2, FS2 and FW2 tags, and any
     * other value appends the text untagged.
     */
    private void printText(int x, int y, String msg, int txtSwell) {
        if (!TextUtils.isEmpty(msg)) {
            if (txtSwell == 1) {
                contentBuilder.append("<FH2>").append(msg).append("</FH2>").append(BR);
            } else if (txtSwell == 2) {
                contentBuilder.append("<FS2>").append(msg).append("</FS2>").append(BR);
            } else if (txtSwell == 3) {
                contentBuilder.append("<FW2>").append(msg).append("</FW2>").append(BR);
            } else {
                contentBuilder.append(msg).append(BR);
            }
        }
    }

    /**
     * rszheight becomes the tag digit: 1 gives <FS1>msg</FS1>. rszwidth is unused.
     */
    private void printText(int x, int y, String msg, int rszheight, int rszwidth) throws IOException {
        if (!TextUtils.isEmpty(msg)) {
            // <FS1>测试</FS1>
            contentBuilder.append("<").append("FS").append(rszheight).append(">")
                    .append(msg).append("</").append("FS").append(rszheight).append(">").append(BR);
        }
    }
}
