/*
 * Holds the field list of one child entry inside a ListData item.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class Child(
    val fields: List<Field>
)
