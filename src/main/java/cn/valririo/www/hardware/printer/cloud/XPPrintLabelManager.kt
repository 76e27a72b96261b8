/*
 * Points the inherited cloud client at its own address: every request comes from XPPrintManager,
 * and only apiUrl is replaced.
 */
package cn.valririo.www.hardware.printer.cloud

/**
 * 芯烨（新）标签机（品牌 5）：接口与芯烨云相同，地址单独设置；添加打印机只回 code。
 */
class XPPrintLabelManager : XPPrintManager() {

    /**
     * The getter reads the companion field on each call, so reassigning baseUrl takes effect on
     * the next request, independently of XPPrintManager.baseUrl.
     */
    override val apiUrl: String
        get() = XPPrintLabelManager.baseUrl

    companion object {
        /**
         * 芯烨（新）标签机接口地址（以 / 结尾）；测试和本机运行时指向 127.0.0.1 上的替身服务。
         */
        @JvmField
        var baseUrl = "https://open.xpyun.net/api/openapi/xprinter/"
    }
}
