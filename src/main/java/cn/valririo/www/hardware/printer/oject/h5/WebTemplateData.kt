/*
 * Holds one web-template print job's inputs: template, field values, counts, label size.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class WebTemplateData(
    val printAction: Int,
    val printCounter: Int,
    val printerName: String,
    val taskModel: TaskModel,
    val template: String,
    val labelSpec: LabelSpec?
)
