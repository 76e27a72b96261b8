/*
 * Declares the operations that each brand's cloud printer manager provides: receipt and label
 * printing from text, label printing from a bitmap, and adding a printer. Each operation reports
 * its outcome through an optional PrintCallback.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 功能：云打印机的厂家对接包装管理类接口
 */
interface ICloudPrinterManager {
    /**
     * 小票打印
     *
     * @param printer [cn.valririo.www.mo.SdkCloudPrinter]
     */
    fun printReceipt(
        printer: SdkCloudPrinter,
        content: String,
        printCallback: PrintCallback?
    )

    /**
     * 标签打印
     *
     * @param printer [cn.valririo.www.mo.SdkCloudPrinter]
     */
    fun printLabel(
        printer: SdkCloudPrinter,
        content: String,
        printCallback: PrintCallback?
    )

    /**
     * 标签打印
     *
     * @param printer [cn.valririo.www.mo.SdkCloudPrinter]
     */
    fun printLabelImage(
        printer: SdkCloudPrinter,
        bitmap: Bitmap,
        printCallback: PrintCallback?
    )

    /**
     * 添加打印机
     */
    fun addPrinter(
        printer: SdkCloudPrinter,
        remark: String?,
        printCallback: PrintCallback?
    )

    /**
     * 云打印两端，试打印功能的接口
     */
    fun testPrinter(
        printer: SdkCloudPrinter,
        content: String,
        isReceiptPrint: Boolean,
        printCallback: PrintCallback?
    ) {
        // The default test print only routes the content to printReceipt or printLabel, so
        // implementations get a test feature without extra code. The callback, even if null, is
        // passed along unchanged.
        if (isReceiptPrint) {
            printReceipt(printer, content, printCallback)
        } else {
            printLabel(printer, content, printCallback)
        }
    }
}
