/*
 * Builds a three-byte ESC/POS status request ending in n, then turns the single status byte the
 * printer sends back into a result. Only the first response byte is read, and an empty response is
 * FAILED with Unknown state.
 */
package cn.valririo.www.hardware.printer.protocols

import cn.valririo.www.service.`fun`.PrinterManager

/**
 * @title:ESC-POS 返回打印机状态
 */
class EscPosReturnState(val n : Byte = 1) : IPrintStateProtocol {

	override fun checkState(response: ByteArray): EscPosCheckStateResult {
		if (response.isEmpty()) {
			return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED , CheckPrinterStateMessage(PrinterState.Unknown , "打印机未返回任何状态！"))
		} else {
			val state = response[0]

			PrinterManager.printerLogExt.out("chllll EscPosReturnState state:", state.toInt())
			// Paper-end is tested first, so a byte matching both masks (e.g. 0x0F) reports
			// FAILED, not WARNING.
			if ((state.toInt() and 0x0c) == 0x0c) {
				return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED , CheckPrinterStateMessage(PrinterState.PaperRunOut , "打印纸缺纸【$state】！"))
			} else if ((state.toInt() and 0x03) == 0x03) {
				return EscPosCheckStateResult(EscPosReturnStateEnum.WARNING , CheckPrinterStateMessage(PrinterState.PaperWillRunOut , "打印纸将尽【$state】！"))
			}

			// Any byte without both bits of either mask set, such as 0x01 or 0x04, counts as
			// Normal.
			return EscPosCheckStateResult(EscPosReturnStateEnum.SUCCESS , CheckPrinterStateMessage(PrinterState.Normal , "返回成功状态【$state】！"))
		}
	}

	override fun getBytes(): ByteArray {
		return byteArrayOf(0x1d, 0x72, n)
	}

}
