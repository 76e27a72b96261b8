/*
 * Builds the command lines for a label print job from the same template data, with label width,
 * height and top margin taken from labelSpec. Only scalar fields are substituted, null fields with
 * empty lists are blanked, and placeholders of non-empty list fields are left as they are. A
 * "finish" line is always appended after the template lines.
 */
package cn.valririo.www.hardware.printer.oject.h5

import cn.valririo.www.hardware.printer.AbstractPrinter
import cn.valririo.www.hardware.printer.oject.TscJob

class WebTemplateTscJob(val webTemplateData: WebTemplateData) : TscJob() {

    private var labelSpec: LabelSpec

    init {
        printType = 1
        // labelSpec must be non-null at construction, or the !! throws.
        labelSpec = webTemplateData.labelSpec!!
    }
    override fun getPrintCnt(): Int {
        return webTemplateData.printCounter
    }

    override fun getLabelWidth(): Int = labelSpec.pageWidth

    override fun getLabelHeight(): Int = labelSpec.pageHeight

    override fun getLabelMargin(): Int = labelSpec.marginTop

    override fun toPrintStrings(printer: AbstractPrinter?): MutableList<String> {
        isAdvancedMode = true
        var printStr = webTemplateData.template.replace("\r", "")
        printStr = printStr.replace("#{品名}", "#{品项}")
        for (fieldValue in webTemplateData.taskModel.fields) {
            val value = fieldValue.value
            val listValue = fieldValue.listValue
            if (value != null) {
                //替换模版中的占位符
                printStr = printStr.replace("#{${fieldValue.field}}", value)
            } else if (listValue.isNullOrEmpty()) {
                printStr = printStr.replace("#{${fieldValue.field}}", "")
            }
        }
        val list = ArrayList<String>(printStr.split("\n"))
        list.add("finish")
        return list
    }
}
