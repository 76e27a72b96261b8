/*
 * Three-way outcome of a status check, used to grade each parsed response.
 */
package cn.valririo.www.hardware.printer.protocols

enum class EscPosReturnStateEnum(value : Int)  {
	SUCCESS(0),
	FAILED(1),
	WARNING(2);
}
