/*
 * Pairs a stub code with a WebTemplateData; unlike most classes here, it is not Parcelable.
 */
package cn.valririo.wholesale.android.vo

import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData

data class TicketPrintRequest(
    val ForStubCode: String,
    val TicketingMenpiaoPrintParm: WebTemplateData
)
