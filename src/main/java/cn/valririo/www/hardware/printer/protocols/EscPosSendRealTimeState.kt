/*
 * Sends a real-time status request whose last byte n selects which status group the printer
 * reports, then decodes the one returned byte for that group. checkState reads only the first
 * response byte and picks a bit-test chain by n. It returns the first matching fault in chain
 * order, so a byte with several bits set reports only the earliest one. Bits not tested for that
 * n, or no set bit at all, give SUCCESS with Normal state.
 */
package cn.valririo.www.hardware.printer.protocols

import cn.valririo.www.service.`fun`.PrinterManager

/**
 * @title: ESC-POS 实时打印机状态
 */
class EscPosSendRealTimeState(val n : Byte = 2) : IPrintStateProtocol {

	/**
	 * An empty array means the printer answered nothing, so the state is Unknown rather than
	 * Normal.
	 */
	override fun checkState(response: ByteArray): EscPosCheckStateResult {
		if (response.isEmpty()) {
			return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.Unknown, "打印机未返回任何状态！"))
		} else {
			// Kotlin Byte is signed, but toInt sign-extends and the masks below keep only low
			// bits, so 0x80 still matches 0x80 after widening from -128.
			val state = response[0]
			PrinterManager.printerLogExt.out("chllll EscPosSendRealTimeState state:", state.toInt())
			when (n) {
				0x01.toByte() -> {
					// For group 1 only bits 0x08, 0x20 and 0x40 are examined, and any other set
					// bit is ignored.
					if ((state.toInt() and 0x08) == 0x08) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.Offline, "脱机【$state】！"))
					} else if ((state.toInt() and 0x20) == 0x20) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.OnlineErrorRecovery, "等待联机错误恢复【$state】！"))
					} else if ((state.toInt() and 0x40) == 0x40) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.Feed, "正在通过按键进纸【$state】！"))
					}
				}
				// Order matters: a byte of 0x24 reports ShaftOpened, not PaperRunOut, because 0x04
				// is checked first.
				0x02.toByte() -> {
					if ((state.toInt() and 0x04) == 0x04) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.ShaftOpened, "压轴已打开【$state】！"))
					} else if ((state.toInt() and 0x08) == 0x08) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.Feed, "正在通过按键进纸【$state】！"))
					} else if ((state.toInt() and 0x20) == 0x20) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.PaperRunOut, "打印纸用完，停止打印【$state】！"))
					} else if ((state.toInt() and 0x40) == 0x40) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.Error, "打印机发生错误【$state】！"))
					}
				}
				0x03.toByte() -> {
					if ((state.toInt() and 0x04) == 0x04) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.MechanicalError, "发生机械错误【$state】！"))
					} else if ((state.toInt() and 0x08) == 0x08) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.CutterPositionError, "切刀位置错误【$state】！"))
					} else if ((state.toInt() and 0x20) == 0x20) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.UnrecoverableError, "出现不可恢复错误【$state】！"))
					} else if ((state.toInt() and 0x40) == 0x40) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.RecoverableError, "出现可恢复错误【$state】！"))
					}
				}
				0x04.toByte() -> {
					// 0x60 needs both bits set, so a byte of 0x20 alone fails this test and the
					// 0x0C test and falls through to SUCCESS.
					if ((state.toInt() and 0x60) == 0x60) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.PaperRunOut, "缺纸传感器检测到打印机缺纸【$state】！"))
					} else if ((state.toInt() and 0x0C) == 0x0C) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.WARNING, CheckPrinterStateMessage(PrinterState.PaperWillRunOut, "纸将尽传感器检测到纸将用尽【$state】！"))
					}
				}
				0x05.toByte() -> {
					// This group tests eight single bits from lowest to highest, so 0x41 reports
					// VoltageOver and hides the paper-low WARNING.
					if ((state.toInt() and 0x01) == 0x01) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.VoltageOver, "打印机电压过高【$state】！"))
					} else if ((state.toInt() and 0x02) == 0x02) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.ShaftOpened, "缺纸传感器检测到打印机缺纸【$state】！"))
					} else if ((state.toInt() and 0x04) == 0x04) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.PaperRunOut, "打印机缺纸【$state】！"))
					} else if ((state.toInt() and 0x08) == 0x08) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.TemperatureOver, "打印头温度过高【$state】！"))
					} else if ((state.toInt() and 0x10) == 0x10) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.PaperJam, "打印机卡纸【$state】！"))
					} else if ((state.toInt() and 0x20) == 0x20) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.CutterError, "打印机切刀错误【$state】！"))
					} else if ((state.toInt() and 0x40) == 0x40) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.WARNING, CheckPrinterStateMessage(PrinterState.PaperWillRunOut, "打印机纸将尽【$state】！"))
					} else if ((state.toInt() and 0x80) == 0x80) {
						return EscPosCheckStateResult(EscPosReturnStateEnum.FAILED, CheckPrinterStateMessage(PrinterState.NotPickUpPaper, "打印机检测到用户未取纸【$state】！"))
					}
				}
				else -> {
					return EscPosCheckStateResult(EscPosReturnStateEnum.SUCCESS, CheckPrinterStateMessage(PrinterState.Normal, "返回成功状态【$state】！"))
				}
			}

			// Reached when the chosen group has none of its tested bits set.
			return EscPosCheckStateResult(EscPosReturnStateEnum.SUCCESS, CheckPrinterStateMessage(PrinterState.Normal, "返回成功状态【$state】！"))
		}
	}

	/**
	 * The returned command is three bytes, 0x10 0x04 then n, and the printer answers it with the
	 * single byte the default response length expects.
	 */
	override fun getBytes(): ByteArray {
		return byteArrayOf(0x10, 0x04, n)
	}
}
