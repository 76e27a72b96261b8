/*
 * Builds a label as tagged text in the inherited contentBuilder, each drawing call appending one
 * element: SIZE, DIRECTION, BC128, QR or TEXT. Nothing is written to a stream here. Both printText
 * overrides that take an OutputStream ignore it and delegate to private helpers that append a TEXT
 * element. The status queries return the inherited isInitedOk flag, and closePrinter does nothing.
 */
package cn.valririo.www.hardware.printer;

import android.text.TextUtils;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.fun.PrinterLogExt;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.IOException;
import java.io.OutputStream;

public class PrintLabelByFeie extends AbstractCloudTscPrinter {

    public PrintLabelByFeie(SdkCloudPrinter sdkCloudPrinter) {
        super(sdkCloudPrinter);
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
    public String getName() {
        return NAME;
    }

    @Override
    public void closePrinter() {

    }

    @Override
    protected void size(int width, int height) {
        // For width 40 and height 30 this appends <SIZE>40,30</SIZE>; the numbers are written as
        // given, with no unit conversion.
        contentBuilder.append(
                "<SIZE>"
        ).append(
                width
        ).append(
                ","
        ).append(
                height
        ).append(
                "</SIZE>"
        );
    }

    @Override
    protected void direction(boolean reversePrint) {
        // A reversed print writes 0 and a normal one writes 1; the trailing space is part of the
        // appended text.
        if (reversePrint) {
            contentBuilder.append(
                    "<DIRECTION>0</DIRECTION> "
            );
        } else {
            contentBuilder.append(
                    "<DIRECTION>1</DIRECTION> "
            );
        }
    }

    @Override
    protected void printBarcode(String content, int x, int y, int w, int h) {
        // For content ABC with x 10, y 20, w 2 and h 60 this appends <BC128 x='10' y='20' h='60'
        // s='0' r='0' n='1' w='2'>ABC</BC128>. The s, r and n attributes are always fixed.
        contentBuilder.append(
                "<BC128 "
        ).append(
                "x='"
        ).append(
                x
        ).append(
                "' "
        ).append(
                "y='"
        ).append(
                y
        ).append(
                "' "
        ).append(
                "h='"
        ).append(
                h
        ).append(
                "' "
        ).append(
                "s='0' r='0' n='1' "
        ).append(
                "w='"
        ).append(
                w
        ).append(
                "'>"
        ).append(
                content
        ).append(
                "</BC128>"
        );
    }

    @Override
    protected void printQRCode(String content, int x, int y) {
        // For content abc at x 5, y 8 this appends <QR x='5' y='8'>abc</QR>; size and error level
        // are not set here.
        contentBuilder.append(
                "<QR "
        ).append(
                "x='"
        ).append(
                x
        ).append(
                "' y='"
        ).append(
                y
        ).append(
                "'>"
        ).append(
                content
        ).append(
                "</QR>"
        );
    }

    @Override
    protected void printText(OutputStream out, int x, int y, String str, int textType) throws IOException {
        // The stream is ignored, since text is collected in contentBuilder rather than written
        // out.
        printText(x, y, str, textType);
    }

    @Override
    protected void printText(OutputStream out, int x, int y, int degree, String str, int width, int height) throws IOException {
        // The stream and degree are both ignored, so the helper always writes rotation 0.
        printText(x, y, str, width, height);
    }

    /**
     * @param textType 1 倍高; 2 倍宽倍高; 3 倍宽; 其他为正常大小
     */
    private void printText(int x, int y, String str, int textType) {
        // Null or empty text appends nothing, so no empty TEXT element is produced.
        if (!TextUtils.isEmpty(str)) {
            int font = 12;
            int rotate = 0;

            PrinterLogExt logExt = PrinterManager.printerLogExt;
            logExt.out("chl", "TTTTT string = " + str + " ==x =" + x + " === y =" + y);

            // Font 12 is the default, and 11 is used when the configured language is zh_TW or
            // zh_HK, compared ignoring case.
            if (PrinterConfig.language.equalsIgnoreCase("zh_TW") || PrinterConfig.language.equalsIgnoreCase("zh_HK")) {
                //繁体使用11号字体
                font = 11;
            }

            int w;
            int h;
            // The type maps to width and height multipliers. For example, 2 gives w 2 and h 2, and
            // any value other than 1, 2 or 3, such as 0, gives 1 by 1.
            if (textType == 1) {
                w = 1;
                h = 2;
            } else if (textType == 2) {
                w = 2;
                h = 2;
            } else if (textType == 3) {
                w = 2;
                h = 1;
            } else {
                w = 1;
                h = 1;
            }

            // For x 10, y 40, type 1 and text Tea this appends <TEXT x='10' y='40' font='12' w='1'
            // h='2' r='0'>Tea</TEXT>.
            contentBuilder.append(
                    "<TEXT x='"
            ).append(
                    x
            ).append(
                    "' y='"
            ).append(
                    y
            ).append(
                    "' font='"
            ).append(
                    font
            ).append(
                    "' w='"
            ).append(
                    w
            ).append(
                    "' h='"
            ).append(
                    h
            ).append(
                    "' r='"
            ).append(
                    rotate
            ).append(
                    "'>"
            ).append(
                    str
            ).append(
                    "</TEXT>"
            );
        }
    }

    /**
     * @param width  宽度倍数
     * @param height 高度倍数
     */
    private void printText(int x, int y, String str, int width, int height) throws IOException {
        if (!TextUtils.isEmpty(str)) {

            int font = 12;
            // The multipliers are passed through without any check, unlike the textType variant,
            // which only ever yields 1 or 2.
            int w = width;
            int h = height;
            int rotate = 0;

            PrinterLogExt logExt = PrinterManager.printerLogExt;
            logExt.out("chl", "TTTTT string = " + str + " ==x =" + x + " === y =" + y);

            if (PrinterConfig.language.equalsIgnoreCase("zh_TW") || PrinterConfig.language.equalsIgnoreCase("zh_HK")) {
                //繁体使用11号字体
                font = 11;
            }

            contentBuilder.append(
                    "<TEXT x='"
            ).append(
                    x
            ).append(
                    "' y='"
            ).append(
                    y
            ).append(
                    "' font='"
            ).append(
                    font
            ).append(
                    "' w='"
            ).append(
                    w
            ).append(
                    "' h='"
            ).append(
                    h
            ).append(
                    "' r='"
            ).append(
                    rotate
            ).append(
                    "'>"
            ).append(
                    str
            ).append(
                    "</TEXT>"
            );
        }
    }
}
