/*
 * Pairs a stub code with a status string; a plain data class, not Parcelable.
 */
package cn.valririo.wholesale.android.vo

data class TicketPrintResponse(
    val forStubCode: String,
    val status: String,
)
