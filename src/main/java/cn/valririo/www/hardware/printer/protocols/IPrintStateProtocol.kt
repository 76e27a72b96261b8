/*
 * Adds response parsing to a command, and by default expects one reply byte.
 */
package cn.valririo.www.hardware.printer.protocols

/**
 * @title: 带状态返回信息的打印指令
 */
interface IPrintStateProtocol : IPrintProtocol {
	/**
	 * 当发现异常时返回内容信息
	 */
	fun checkState(response: ByteArray): EscPosCheckStateResult

	/**
	 * 获取打印指令返回内容的长度
	 */
	fun getResponseLength(): Int {
		return 1
	}
}
