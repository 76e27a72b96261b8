/*
 * Reports a print result as a response string, or as a nullable error with a nullable message.
 */
package cn.valririo.www.hardware.printer.cloud

/**
 * 功能：打印结果的回调
 */
interface PrintCallback {
    fun onResponse(response: String)
    fun onErrorResponse(error: Exception?, msg: String?)
}
