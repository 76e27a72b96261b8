/*
 * Sends receipts, text labels, image labels and printer registration to one cloud service as form
 * posts to a single endpoint, with the apiname field choosing the operation.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 飞鹅云：所有接口都以表单 POST 到 [baseUrl]，apiname 区分接口；
 * 打印机编号为 serverId，识别码为 serverSecretKey。
 */
class FeiEPrintManager : ICloudPrinterManager {

    override fun printReceipt(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        // Print calls identify the printer only by serverId; serverSecretKey is sent only when
        // adding a printer.
        postForm(baseUrl, printCallback, "apiname" to "Open_printMsg", "sn" to printer.serverId, "content" to content)
    }

    override fun printLabel(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        postForm(baseUrl, printCallback, "apiname" to "Open_printLabelMsg", "sn" to printer.serverId, "content" to content)
    }

    override fun printLabelImage(printer: SdkCloudPrinter, bitmap: Bitmap, printCallback: PrintCallback?) {
        // An image label reuses the text-label operation: content is the literal "<IMG>", and the
        // PNG goes Base64-encoded in the image field.
        postForm(
            baseUrl, printCallback, "apiname" to "Open_printLabelMsg", "sn" to printer.serverId,
            "content" to "<IMG>", "image" to bitmap.toBase64Png()
        )
    }

    /**
     * 一行一台打印机："编号 # 识别码 # 备注名 # 流量卡号"，没有备注时用打印机名称。
     */
    override fun addPrinter(printer: SdkCloudPrinter, remark: String?, printCallback: PrintCallback?) {
        val line = listOf(printer.serverId, printer.serverSecretKey, remark ?: printer.serverName, printer.cardNo)
            .joinToString(" # ") { it ?: "" }
        postForm(baseUrl, printCallback, "apiname" to "Open_printerAddlist", "printerContent" to line)
    }

    companion object {
        /**
         * 飞鹅开放接口地址；测试和本机运行时指向 127.0.0.1 上的替身服务。
         */
        @JvmField
        var baseUrl = "http://api.feieyun.cn/Api/Open/"
    }
}
