/*
 * Sends each request as form fields to baseUrl plus an endpoint path. Every request names the
 * terminal by serverId in machine_code. Unlike XPPrintManager, there is no overridable address
 * property, so the companion field is the only way to change the target.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 易联云：表单 POST 到 [baseUrl] 下的各接口；终端号为 serverId，终端密钥为 serverSecretKey。
 * 小票和标签的排版都由打印内容里的标签决定，走同一个打印接口。
 */
class YlyPrintManager : ICloudPrinterManager {

    override fun printReceipt(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        postForm(baseUrl + "print/index", printCallback, "machine_code" to printer.serverId, "content" to content)
    }

    override fun printLabel(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        // Text labels reuse the receipt endpoint and fields unchanged.
        printReceipt(printer, content, printCallback)
    }

    override fun printLabelImage(printer: SdkCloudPrinter, bitmap: Bitmap, printCallback: PrintCallback?) {
        postForm(
            baseUrl + "pictureprint/index", printCallback,
            "machine_code" to printer.serverId, "image" to bitmap.toBase64Png()
        )
    }

    override fun addPrinter(printer: SdkCloudPrinter, remark: String?, printCallback: PrintCallback?) {
        // Only registration sends serverSecretKey, as msign. print_name takes remark whenever it
        // is non-null, even if it is empty, and otherwise serverName.
        postForm(
            baseUrl + "printer/addprinter", printCallback,
            "machine_code" to printer.serverId, "msign" to printer.serverSecretKey,
            "print_name" to (remark ?: printer.serverName), "phone" to printer.cardNo
        )
    }

    companion object {
        /**
         * 易联云开放接口地址（以 / 结尾）；测试和本机运行时指向 127.0.0.1 上的替身服务。
         */
        @JvmField
        var baseUrl = "https://open-api.10ss.net/"
    }
}
