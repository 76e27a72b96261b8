/*
 * Sends each print or registration request as a JSON body to apiUrl plus an endpoint name, passing
 * printCallback through unchanged. Subclasses move all endpoints together by overriding apiUrl
 * alone, since every method builds its URL from it.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 芯烨云：JSON POST 到 [baseUrl] 下的各接口；打印机编号为 serverId，名称为 serverName（必填）。
 */
open class XPPrintManager : ICloudPrinterManager {

    /**
     * 接口地址，芯烨（新）标签机改用自己的设置。
     */
    protected open val apiUrl: String
        get() = baseUrl

    override fun printReceipt(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        postJson(apiUrl + "print", printCallback, mapOf("sn" to printer.serverId, "content" to content))
    }

    override fun printLabel(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        postJson(apiUrl + "printLabel", printCallback, mapOf("sn" to printer.serverId, "content" to content))
    }

    override fun printLabelImage(printer: SdkCloudPrinter, bitmap: Bitmap, printCallback: PrintCallback?) {
        // printLabel and this method post to the same endpoint; the body carries either "content"
        // or a base64 PNG under "image".
        postJson(apiUrl + "printLabel", printCallback, mapOf("sn" to printer.serverId, "image" to bitmap.toBase64Png()))
    }

    override fun addPrinter(printer: SdkCloudPrinter, remark: String?, printCallback: PrintCallback?) {
        // remark wins whenever it is non-null, even when empty, and only a null remark falls back
        // to serverName. The single printer is sent as a one-element "items" list.
        val item = mapOf("sn" to printer.serverId, "name" to (remark ?: printer.serverName), "cardno" to printer.cardNo)
        postJson(apiUrl + "addPrinters", printCallback, mapOf("items" to listOf(item)))
    }

    companion object {
        /**
         * 芯烨云开放接口地址（以 / 结尾）；测试和本机运行时指向 127.0.0.1 上的替身服务。
         */
        @JvmField
        var baseUrl = "https://open.xpyun.net/api/openapi/xprinter/"
    }
}
