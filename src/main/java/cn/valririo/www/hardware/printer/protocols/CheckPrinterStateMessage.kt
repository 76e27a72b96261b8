/*
 * Pairs a printer state with a readable message; toString shows both together.
 */
package cn.valririo.www.hardware.printer.protocols

data class CheckPrinterStateMessage(val printerState : PrinterState , val msg : String) {
	override fun toString(): String {
		return "[printerState:${printerState.name}, msg:${msg}]"
	}
}
