/*
 * Builds a label for a cloud printer as tagged markup. The drawing calls append BC128, QRC and
 * TEXT elements to the inherited contentBuilder, passing coordinates through unchanged.
 * getPrintContent then wraps that content in a PAGE carrying the configured label gap and a SIZE
 * of width,height. size must be called before getPrintContent for the label dimensions to apply;
 * otherwise 40 by 30 is used. Connection state is whatever the inherited isInitedOk holds, and
 * closePrinter does nothing.
 */
package cn.valririo.www.hardware.printer

import android.text.TextUtils

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.service.`fun`.PrinterManager

import java.io.OutputStream

class PrintLabelByXP(cloudPrinter: SdkCloudPrinter) : AbstractCloudTscPrinter(cloudPrinter) {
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
        direction = if (reversePrint) 0 else 1
    }

    /**
     * Uses fixed attributes for type code128, left alignment and the s, r and n values; the
     * barcode text goes between the tags as given.
     */
    override fun printBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        contentBuilder.append("<BC128 x=\"").append(x).append("\" y=\"").append(y).append("\" w=\"").append(barWidth)
                .append("\" h=\"").append(barHeight).append("\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">")
                .append(barcode).append("</BC128>")
    }

    override fun printQRCode(qrCode: String, x: Int, y: Int) {
        contentBuilder.append("<QRC x=\"").append(x).append("\" y=\"").append(y).append("\">").append(qrCode)
                .append("</QRC>")
    }

    /**
     * outStream is ignored; content goes only into contentBuilder.
     */
    override fun printText(outStream: OutputStream?, x: Int, y: Int, printString: String, textType: Int) {
        printText(x, y, printString, textType)
    }

    /**
     * outStream and degree are ignored, so the text element's rotation stays 0.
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
            // Font 7 and rotation 0 are fixed for every text element.
            val f = 7
            val r = 0

            // textType 1 doubles the height, 2 doubles both, 3 doubles the width, and any other
            // value prints at 1 by 1; for example, textType 2 gives w=2 h=2.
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
            PrinterManager.printerLogExt.offerLog("chl", "TTTTT string = $printString ==x =$x === y =$y")
            contentBuilder.append("<TEXT x=\"").append(x).append("\" y=\"").append(y).append("\" w=\"").append(w)
                    .append("\" h=\"").append(h).append("\" f=\"").append(f).append("\" r=\"").append(r).append("\">")
                    .append(printString).append("</TEXT>")
        }
    }

    /**
     * xMulti and yMulti go straight into w and h, unchecked.
     */
    private fun printText(x: Int, y: Int, printString: String, xMulti: Int, yMulti: Int) {
        if (!TextUtils.isEmpty(printString)) {
            val f = 7
            val r = 0

            PrinterManager.printerLogExt.offerLog("chl", "TTTTT string = $printString ==x =$x === y =$y")
            contentBuilder.append("<TEXT x=\"").append(x).append("\" y=\"").append(y).append("\" w=\"").append(xMulti)
                    .append("\" h=\"").append(yMulti).append("\" f=\"").append(f).append("\" r=\"").append(r).append("\">")
                    .append(printString).append("</TEXT>")
        }
    }

    override fun print(printJob: PrintJob): Boolean {
        currentIndex = 1
        return super.print(printJob)
    }

    override fun getPrintContent(): String {
        // Reserves 128 characters beyond the body for the wrapper tags.
        val stringBuilder = StringBuilder(contentBuilder.length + 128)
        // The l attribute carries PrinterConfig.labelGap, not the label height.
        stringBuilder.append("<PAGE l=\"").append(PrinterConfig.labelGap).append("\">")
        // With width 40 and height 30, this writes <SIZE>40,30</SIZE> ahead of the body.
        stringBuilder.append("<SIZE>").append(labelWidth).append(",").append(labelHeight).append("</SIZE>")
        stringBuilder.append(contentBuilder)
        stringBuilder.append("</PAGE>")

        return stringBuilder.toString()
    }
}
