/*
 * Contract for anything that can render itself as raw command bytes.
 */
package cn.valririo.www.hardware.printer.protocols

interface IPrintProtocol {
	fun getBytes(): ByteArray
}
