/*
 * A named field with an optional text value and optional nested list data.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class Field(
    val field: String,
    val listValue: List<ListData>?,
    val value: String?
)
