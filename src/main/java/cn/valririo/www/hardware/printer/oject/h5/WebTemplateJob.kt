/*
 * Renders a text template into print lines: scalar field values replace their #{field}
 * placeholders, and a list field expands the block between "#item" markers into one row per entry.
 * getItemTemplate must run first, because it cuts out the product row template and an optional
 * "#item1-套餐" combo row template, and the whole block is then swapped for a placeholder before
 * fields are filled. Combo entries print a header row and, when the chosen group strategy says so,
 * one row per child. Null values blank their placeholders, leftover markers are stripped, and the
 * text is split on line breaks.
 */
package cn.valririo.www.hardware.printer.oject.h5

import cn.valririo.www.hardware.printer.AbstractPrinter
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.service.`fun`.PrinterManager

class WebTemplateJob(val webTemplateData: WebTemplateData) : PrintJob() {

    private lateinit var itemTemplateWithComboStr: String
    /**
     * Row template for plain products, with any combo section removed.
     */
    private lateinit var itemTemplateStr: String
    /**
     * Stays null without a combo marker, in which case combo rows fall back to the product
     * template.
     */
    private var comboItemTemplateStr: String? = null
    private var comboExcludeProduct = false

    override fun getPrintTimes(): Int {
        return webTemplateData.printCounter
    }

    override fun toPrintStrings(printer: AbstractPrinter): MutableList<String> {
        isAdvancedMode = true
        var printStr = webTemplateData.template.replace("\r", "")
        // Both placeholder spellings are then filled by the same field.
        printStr = printStr.replace("#{品名}", "#{品项}")
        getItemTemplate(printStr)
        // The "#item\n" and "#item" markers around the block survive and are stripped once rows
        // are inserted.
        printStr = printStr.replace(itemTemplateWithComboStr, PRODUCT_ITEM_FAKE_NAME)
        for (fieldValue in webTemplateData.taskModel.fields) {
            val value = fieldValue.value
            val listValue = fieldValue.listValue
            if (value != null) {
                //替换模版中的占位符
                printStr = printStr.replace("#{${fieldValue.field}}", value)
            } else if (!listValue.isNullOrEmpty()) {
                // Only sizes the builder: 2 lines per entry with fields, else its child count,
                // else 1; entries with fields, 3 children and neither give 6 lines, times a
                // lineWidth of 48 is 288 chars.
                var lineNums = 0
                listValue.forEach {
                    lineNums += when {
                        !it.fields.isNullOrEmpty() -> 2
                        !it.children.isNullOrEmpty() -> it.children.size
                        else -> 1
                    }
                }
                val itemBuilder = StringBuilder(lineNums * printer.lineWidth)
                listValue.forEach itemValue@{ itemValue ->

                    val groupName = itemValue.groupName

                    // A named group is a combo, whose fields and groupStrategies must be non-null
                    // or the !! throws.
                    if(!groupName.isNullOrEmpty()) {
                        var comboHeaderStr = comboItemTemplateStr ?: itemTemplateStr
                        itemValue.fields!!.forEach {
                            val childValue = it.value
                            if (childValue == null) {
                                comboHeaderStr = comboHeaderStr.replace("#{${it.field}}", "")
                            } else {
                                comboHeaderStr = comboHeaderStr.replace("#{${it.field}}", childValue)
                            }
                        }

                        itemBuilder.append(comboHeaderStr)


                        val groupStrategy = itemValue.groupStrategies!!
                        val groupStrategySort = groupStrategy.sortedByDescending { it.groupName }
                        // Strategies are tried in descending groupName order. The first whose
                        // "#item1-<groupName>" marker appears in the template wins;
                        // otherwise the first after sorting is used.
                        val strategy = groupStrategySort.firstOrNull { webTemplateData.template.contains("#item1-${it.groupName}") } ?: groupStrategySort[0]
                        // Without expansion only the header row prints.
                        if (strategy.isExpandChildren) {

                            itemValue.children?.forEach {
                                var printItemStr = comboItemTemplateStr ?: itemTemplateStr
                                for (field in it.fields) {
                                    val fieldValue = field.value
                                    printItemStr = if (fieldValue == null) {
                                        printItemStr.replace("#{${field.field}}", "")
                                    } else {
                                        printItemStr.replace("#{${field.field}}", fieldValue)
                                    }
                                }
                                itemBuilder.append(printItemStr)
                            }
                        }
                    }else{
                        val fields = itemValue.fields
                        // Plain entries without fields add no row at all.
                        if (fields.isNullOrEmpty()) {
                            return@itemValue
                        }

                        var printItemStr = itemTemplateStr


                        for (field in fields) {
                            printItemStr = field.value?.let { printItemStr.replace("#{${field.field}}", it) } ?: printItemStr.replace("#{${field.field}}", "")
                        }


                        itemBuilder.append(printItemStr)
                    }

                }
                printStr = printStr.replace(PRODUCT_ITEM_FAKE_NAME, itemBuilder.toString())
                // The marker with its line break is removed first, so no blank line is left; bare
                // markers go next.
                printStr = printStr.replace("#item\n", "")
                printStr = printStr.replace("#item", "")
            } else {
                printStr = printStr.replace("#{${fieldValue.field}}", "")
            }
        }
        // A list that arrived null or empty (or not at all) leaves the placeholder and its markers;
        // they are removed as above, and print nothing.
        if (printStr.contains(PRODUCT_ITEM_FAKE_NAME)) {
            printStr = printStr.replace(PRODUCT_ITEM_FAKE_NAME, "").replace("#item\n", "").replace("#item", "")
        }
        // A trailing line break yields a last empty element, so "A\nB\n" gives "A", "B", "".
        return ArrayList<String>(printStr.split("\n"))
    }

    private fun getItemTemplate(printStr: String) {
        // Combo detection runs first because getItemTemplateStr decides from comboItemTemplateStr
        // whether to strip the combo section.
        getComboItemTemplate(printStr)
        getItemTemplateStr(printStr)

        // No usable "#item\n" block was found, so the default template serves every row and combos
        // get no template of their own.
        if (!::itemTemplateStr.isInitialized) {
            itemTemplateStr = getDefaultProductTemplate()
            itemTemplateWithComboStr = itemTemplateStr
            comboItemTemplateStr = null
        }
    }
    private fun getItemTemplateStr(printStr: String) {
        if (printStr.contains("#item")) {

            val startIndex = printStr.indexOf("#item\n", 0)
            if (startIndex > -1) {

                // the product block ends at the next "#item" after an optional "#item1\n" combo block
                val nextItemStartIndex = printStr.indexOf("#item1\n", startIndex + 6)
                val nextStartIndex = if (nextItemStartIndex > -1) nextItemStartIndex else startIndex
                // For "A\n#item\n#{品项}\n#item\nB" the start is 2 and the end 14, cutting
                // "#{品项}\n".
                val endIndex = printStr.indexOf("#item", nextStartIndex + 6)

                if (endIndex > -1) {
                    itemTemplateStr = if (startIndex < endIndex) {
                        itemTemplateWithComboStr = printStr.substring(startIndex + 6, endIndex)
                        PrinterManager.printerLogExt.out("itemTemplateWithComboStr = $itemTemplateWithComboStr")

                        if (comboItemTemplateStr != null) {
                            // The greedy match removes everything from the first combo marker
                            // through the last "#item1" line.
                            itemTemplateWithComboStr.replace("#item1-套餐[\\s\\S]*#item1\\n".toRegex(), "")
                        } else {
                            itemTemplateWithComboStr
                        }
                    } else {
                        getDefaultProductTemplate()!!
                    }
                }
            }
        }

    }

    private fun getComboItemTemplate(printStr: String) {
        // Checked before "#item1-套餐", which is a prefix of this marker and would match too.
        if (printStr.contains("#item1-套餐汇总")) {
            val startIndex = printStr.indexOf("#item1-套餐汇总", 0)
            val endIndex = printStr.indexOf("#item1", startIndex + 12)
            // With no closing "#item1" the index is -1 and the combo template stays unset.
            if (startIndex < endIndex) {
                // Skipping 12 chars passes the 11-char marker and its line break.
                comboItemTemplateStr = printStr.substring(startIndex + 12, endIndex)
            }
            comboExcludeProduct = true

        } else if (printStr.contains("#item1-套餐")) {
            val startIndex = printStr.indexOf("#item1-套餐", 0)
            val endIndex = printStr.indexOf("#item1", startIndex + 10)
            if (startIndex < endIndex) {
                // Skipping 10 chars passes the 9-char marker and its line break.
                comboItemTemplateStr = printStr.substring(startIndex + 10, endIndex)
            }
            comboExcludeProduct = false
        }
        PrinterManager.printerLogExt.out("comboItemTemplateStr = $comboItemTemplateStr")
    }

    companion object {
        private const val PRODUCT_ITEM_FAKE_NAME = "###PRODUCT-FAKER###\n"
    }
}
