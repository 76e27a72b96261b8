/*
 * Bundles a SUCCESS, FAILED or WARNING outcome with the state and message explaining it.
 */
package cn.valririo.www.hardware.printer.protocols

data class EscPosCheckStateResult(val stateEnum: EscPosReturnStateEnum , val checkPrinterStateMessage: CheckPrinterStateMessage) {

    override fun toString(): String {
        return "{stateEnum: ${stateEnum.name}, content: ${checkPrinterStateMessage.toString()}}"
    }
}
