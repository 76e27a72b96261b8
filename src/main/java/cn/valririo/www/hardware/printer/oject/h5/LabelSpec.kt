/*
 * Label page width and height plus the four margins, all stored as integers.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class LabelSpec(
    val pageWidth: Int,
    val pageHeight: Int,
    val marginLeft: Int,
    val marginTop: Int,
    val marginRight: Int,
    val marginBottom: Int
)
