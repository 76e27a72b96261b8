/*
 * Builds a label for a cloud printer as tagged markup in the inherited contentBuilder. The
 * barcode, QR and text calls append BARC, QRC and TEXT elements, dividing each x and y by 8 first.
 * getPrintContent wraps them in a PAGE with width and height and a LABEL with an id and the print
 * direction. size and direction must be called before getPrintContent to take effect; the defaults
 * are 40 by 30 and direction 1. Connection state comes from the inherited isInitedOk.
 */
package cn.valririo.www.hardware.printer

import android.text.TextUtils

import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.service.`fun`.PrinterManager

import java.io.OutputStream

class PrintLabelByXPNew(cloudPrinter: SdkCloudPrinter) : AbstractCloudTscPrinter(cloudPrinter) {
    private var direction = 1
    private var labelWidth: Int = 40
    private var labelHeight: Int = 30
    private var currentIndex = 1

    override fun isInitedOK(): Boolean {
        return isInitedOk
    }

    override fun hasPrinter(): Boolean {
        return isInitedOk
    }

    override fun isConnected(): Boolean {
        return isInitedOk
    }

    override fun getName(): String {
        return NAME
    }

    override fun closePrinter() {

    }

    override fun size(width: Int, height: Int) {
        this.labelWidth = width
        this.labelHeight = height
    }

    override fun direction(reversePrint: Boolean) {
        // reversePrint gives d=0 in the LABEL tag; otherwise d=1.
        direction = if (reversePrint) 0 else 1
    }

    override fun printBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        // x / 8 and y / 8 are integer divisions, so positions truncate: x=100 becomes 12, and any
        // value under 8 becomes 0.
        contentBuilder.append("<BARC x=\"").append(x / 8).append("\" y=\"").append(y / 8).append("\" w=\"").append(barWidth)
                .append("\" h=\"").append(barHeight).append("\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">")
                .append(barcode).append("</BARC>")
    }

    override fun printQRCode(qrCode: String, x: Int, y: Int) {
        contentBuilder.append("<QRC x=\"").append(x / 8).append("\" y=\"").append(y / 8).append("\">").append(qrCode)
                .append("</QRC>")
    }

    /**
     * outStream is ignored; content goes only into contentBuilder.
     */
    override fun printText(outStream: OutputStream?, x: Int, y: Int, printString: String, textType: Int) {
        printText(x, y, printString, textType)
    }

    /**
     * outStream and degree are ignored, so the rotation attribute stays 0.
     */
    override fun printText(outStream: OutputStream?, x: Int, y: Int, degree: Int, printString: String, xMulti: Int,
                           yMulti: Int) {
        printText(x, y, printString, xMulti, yMulti)
    }

    private fun printText(x: Int, y: Int, printString: String, textType: Int) {
        // Empty text adds no element.
        if (!TextUtils.isEmpty(printString)) {
            var w = 1
            var h = 1//todo xp 标签打印比例？
            val f = 7
            val r = 0

            // textType 1 doubles yh, 2 doubles both, 3 doubles xw, and any other value gives 1 by
            // 1; for example, textType 3 gives xw=2 yh=1.
            when (textType) {
                1 -> {
                    h *= 2
                }
                2 -> {
                    w *= 2
                    h *= 2
                }
                3 -> {
                    w *= 2
                }
            }
            PrinterManager.printerLogExt.out("chl", "TTTTT string = $printString ==x =$x === y =$y")
            // Font 7 and rotation 0 are fixed; the coordinates are truncated by the same divide by
            // 8.
            contentBuilder.append("<TEXT x=\"").append(x / 8).append("\" y=\"").append(y / 8).append("\" xw=\"").append(w)
                    .append("\" yh=\"").append(h).append("\" f=\"").append(f).append("\" r=\"").append(r).append("\">")
                    .append(printString).append("</TEXT>")
        }
    }

    /**
     * xMulti and yMulti go straight into xw and yh, unchecked.
     */
    private fun printText(x: Int, y: Int, printString: String, xMulti: Int, yMulti: Int) {
        if (!TextUtils.isEmpty(printString)) {
            val f = 7
            val r = 0

            PrinterManager.printerLogExt.out("chl", "TTTTT string = $printString ==x =$x === y =$y")
            contentBuilder.append("<TEXT x=\"").append(x / 8).append("\" y=\"").append(y / 8).append("\" xw=\"")
                    .append(xMulti).append("\" yh=\"").append(yMulti).append("\" f=\"")
                    .append(f).append("\" r=\"").append(r).append("\">")
                    .append(printString).append("</TEXT>")
        }
    }

    override fun print(printJob: PrintJob): Boolean {
        // currentIndex is set to 1 for each job and nothing in this class raises it, so every
        // LABEL id is 1.
        currentIndex = 1
        return super.print(printJob)
    }

    override fun getPrintContent(): String {
        // Reserves 128 characters beyond the body for the wrapper tags.
        val stringBuilder = StringBuilder(contentBuilder.length + 128)
        // Here l carries the label height: width 40, height 30 and direction 1 give <PAGE w="40"
        // l="30"><LABEL id="1" d="1">.
        stringBuilder.append("<PAGE w=\"").append(labelWidth).append("\" l=\"").append(labelHeight).append("\">")
        stringBuilder.append("<LABEL id=\"").append(currentIndex).append("\" d=\"").append(direction).append("\">")
        stringBuilder.append(contentBuilder)
        stringBuilder.append("</LABEL>")
        stringBuilder.append("</PAGE>")

        return stringBuilder.toString()
    }
}
