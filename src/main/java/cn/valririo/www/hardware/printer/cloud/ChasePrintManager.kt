/*
 * Sends receipts and printer registration to one cloud service as form posts under baseUrl, and
 * refuses label calls. Requests run on the shared cloud thread, and printer fields that are null
 * are sent as empty values.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 创识云：只有小票机（标签打印的 Factory 不含创识）；表单 POST 到 [baseUrl] 下的各接口，
 * 打印机编号为 serverId，密钥 serverSecretKey 可以为空。
 */
class ChasePrintManager : ICloudPrinterManager {

    override fun printReceipt(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        postForm(
            baseUrl + "print", printCallback,
            "sn" to printer.serverId, "key" to printer.serverSecretKey, "content" to content
        )
    }

    override fun printLabel(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        // Fails at once on the caller's thread, unlike the posted calls, whose callbacks arrive on
        // the cloud thread.
        printCallback?.onErrorResponse(UnsupportedOperationException(), "创识云打印机不支持标签打印")
    }

    override fun printLabelImage(printer: SdkCloudPrinter, bitmap: Bitmap, printCallback: PrintCallback?) {
        printCallback?.onErrorResponse(UnsupportedOperationException(), "创识云打印机不支持标签打印")
    }

    override fun addPrinter(printer: SdkCloudPrinter, remark: String?, printCallback: PrintCallback?) {
        postForm(
            baseUrl + "printer/add", printCallback,
            "sn" to printer.serverId, "key" to printer.serverSecretKey,
            "name" to (remark ?: printer.serverName), "cardNo" to printer.cardNo
        )
    }

    companion object {
        /**
         * 创识云接口地址（以 / 结尾）。代码里没有厂家地址，须先设置；测试和本机运行时指向
         * 127.0.0.1 上的替身服务。为空时请求走 onErrorResponse。
         */
        @JvmField
        var baseUrl = ""
    }
}
