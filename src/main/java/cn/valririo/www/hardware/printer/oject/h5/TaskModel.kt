/*
 * Top-level model that pairs a list of fields with an image URL template string.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class TaskModel(
    val fields: List<Field>,
    val imageUrlTemplate: String
)
