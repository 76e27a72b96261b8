/*
 * Turns template lines into printer-ready lines, either as text wrapped with the printer's font
 * and alignment codes or, when printing as an image, as plain text followed by command markers.
 * handle is the entry point for each line: it strips line feeds into the shared string field,
 * formats bracketed fields such as [$x$] or [?x?] along with their -prefix, -suffix, -font and
 * -align commands, and returns the resulting lines. A #table{...} line switches on the inner
 * TableHelper, and it stays on across calls until #table:end. While it is on, each line is split
 * at its #col markers and laid out into fixed-width cells, and an overflowing cell spills onto
 * extra rows.
 */
package cn.valririo.www.hardware.printer

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.util.StringUtil
import cn.valririo.www.service.`fun`.PrinterManager
import java.util.regex.Pattern

/**
 * 去除模板命令的辅助工具类
 */
class AdvancedTemplateHelper(val printer: AbstractEscPrinter) {

    /**
     * Width in pixels used only in image mode, both to turn #table column weights into pixel
     * ranges and as the full range for a single-column table.
     */
    val imageWidth = PrinterManager.getImageWidth(printer)
    /**
     * Holds the table state between successive handle calls, so one helper instance must process
     * the lines of a template in order.
     */
    var tableHelper = TableHelper()
    /**
     * The line being processed with its line feeds removed; handle sets it before any TableHelper
     * method reads it, and handleColumns may prepend a column marker to it.
     */
    lateinit var string: String

    companion object {
        /**
         * Each command regex is lazy, so the value ends at the first '>' and only the first
         * occurrence of a command is read.
         */
        private val alignRegex = "-align<\\w+?>".toRegex()
        private val fontRegex = "-font<\\w+?>".toRegex()
        private val prefixRegex = "-prefix<[\\s\\S]+?>".toRegex()
        private val suffixRegex = "-suffix<[\\s\\S]+?>".toRegex()
        /**
         * Matches any -name<...> command, so stripping with it removes font, align, prefix,
         * suffix, check and args commands alike.
         */
        private val contentBracketRegex = "-\\w+<[\\s\\S]*?>".toRegex()
        private val checkRegex = "-check<[\\s\\S]*?>".toRegex()

        /**
         * Anchored to the whole line, so the table command must stand alone with no spaces inside
         * the braces, e.g. #table{10,20}.
         */
        private val tableStartRegex = "^#table\\{\\S+\\}$".toRegex()
        private val tableEndRegex = "^#table:end$".toRegex()
        private val columnRegex = "#col\\{\\d+\\}".toRegex()

        //包含模板标记的单个字段
        private val contentPattern: Pattern = Pattern.compile("""\[[?$][\s\S]*?[?$]]""")

        //包含模板标记的单个字段
        private val contentRegex = "\\[[?$][\\s\\S]*?[?$]]".toRegex()
        /**
         * Captures everything from -scalePercent up to the first '>', so getScalePercent expects
         * the form -scalePercent<n>.
         */
        private val scalePercentRegex = "-scalePercent[\\s\\S]*?>".toRegex()
        private val argsRegex = "-args<[\\s\\S]+?>".toRegex()

        const val ARGS_SHOW_PRICE = "ShowPrice"

        const val FONT_NORMAL = 0
        const val FONT_DH = 1
        const val FONT_DHDW = 2
        const val FONT_SUPER = 3

        const val ALIGN_TYPE_LEFT = 0
        const val ALIGN_TYPE_CENTER = 1
        const val ALIGN_TYPE_RIGHT = 2

        const val ALIGN_TYPE_LEFT_CMD = "-align<left>"
        const val ALIGN_TYPE_CENTER_CMD = "-align<center>"
        const val ALIGN_TYPE_RIGHT_CMD = "-align<right>"

        /**
         * Only the first -font command counts; for example "-font<large>-blod<true>" sets double
         * height, double width and bold, while "normal" or an unknown value keeps the defaults.
         */
        fun getFontType(string: String): FontType {
            val fontType = FontType()

            fontRegex.find(string)?.run {
                // -font<normal>,-font<middle>,-font<large>,-font<super>
                when (value.replace("-font<", "").replace(">", "")) {
                    "middle" -> {
                        fontType.doubleHeight = true
                    }

                    "large" -> {
                        fontType.doubleHeight = true
                        fontType.doubleWidth = true
                    }

                    "super" -> {
                        fontType.superLarge = true
                    }
                }
            }

            fontType.isBold = isBlod(string)

            return fontType
        }

        /**
         * Anything other than right or center, including a missing command, gives left.
         */
        fun getAlignType(string: String): Int {
            alignRegex.find(string)?.run {
                return when (value.replace("-align<", "").replace(">", "")) {
                    "right" -> ALIGN_TYPE_RIGHT
                    "center" -> ALIGN_TYPE_CENTER
                    else -> ALIGN_TYPE_LEFT
                }
            }

            return ALIGN_TYPE_LEFT
        }

        @JvmStatic
        fun recoverFont(clearStr: String, fontType: FontType): String {
            if (!fontType.needHandle) {
                return clearStr
            }

            val sb = StringBuilder(clearStr.length + 32)
            sb.append(clearStr)
            if (fontType.needHandle) {
                if (fontType.superLarge) {
                    sb.append("-font<super>")
                } else if (fontType.doubleHeight) {
                    if (fontType.doubleWidth) {
                        sb.append("-font<large>")
                    } else {
                        sb.append("-font<middle>")
                    }
                }

                if (fontType.isBold) {
                    sb.append("-blod<true>")
                }
            }

            return sb.toString()
        }

        @JvmStatic
        fun recoverAlign(clearStr: String, alignType: Int): String {
            val sb = StringBuilder(clearStr.length + 16)
            sb.append(clearStr)

            when (alignType) {
                ALIGN_TYPE_CENTER -> sb.append(ALIGN_TYPE_CENTER_CMD)
                ALIGN_TYPE_RIGHT -> sb.append(ALIGN_TYPE_RIGHT_CMD)
                else -> sb.append(ALIGN_TYPE_LEFT_CMD)
            }

            return sb.toString()
        }

        @JvmOverloads
        fun getContent(string: String, includeFix: Boolean = false): String {
            var string = string
            string = contentBracketRegex.replace(string, "")

            if (includeFix) {
                return string
            } else {
                return clearBrackets(string)
            }
        }

        /**
         * 获取 -check<> 命令中的内容
         *
         * @param string 原始数据端模板字符串
         * @return -check<> 中的内容,没有该命令时返回 null
         */
        @JvmStatic
        fun getAttachHost(string: String): String? {
            checkRegex.find(string)?.run {
                return value.replace("-check<", "").replace(">", "")
            }

            return null
        }

        /**
         * For example "-args<ShowPrice>" yields "ShowPrice", which equals ARGS_SHOW_PRICE; null
         * when no -args command is present.
         */
        @JvmStatic
        fun getArgs(string: String): String? {
            argsRegex.find(string)?.run {
                return value.replace("-args<", "").replace(">", "")
            }

            return null
        }

        //是否加粗
        private fun isBlod(string: String): Boolean {
            return string.contains("-blod<true>")
        }

        //去除 [$ $] 及 [? ?] 标记
        private fun clearBrackets(string: String): String {
            // Removes these markers wherever they occur, not only at the ends.
            return string.replace("[$", "").replace("$]", "").replace("[?", "").replace("?]", "")
        }
    }

    /**
     * A field wrapped in [? ?] is optional: getContentsWithFix drops it when its content is empty.
     */
    private fun nullCheck(string: String): Boolean {
        return string.startsWith("[?") && string.endsWith("?]")
    }

    /**
     * Tests the shared string field rather than a parameter, so its answer depends on the line
     * handle last stored.
     */
    private fun blockCheck(): Boolean {
        return string.startsWith("[\$") && string.endsWith("\$]")
    }

    /**
     * The value must have at least one character and cannot contain '>'.
     */
    private fun getPrefix(string: String): String? {
        prefixRegex.find(string)?.run {
            return value.replace("-prefix<", "").replace(">", "")
        }

        return null
    }

    private fun getSuffix(string: String): String? {
        suffixRegex.find(string)?.run {
            return value.replace("-suffix<", "").replace(">", "")
        }

        return null
    }

    /**
     * Prefix, cleaned content and suffix joined: "[$12$]-prefix<(>-suffix<)>" gives "(12)".
     */
    private fun getContentWithFix(string: String): String {
        return StringBuilder().append(getPrefix(string) ?: "").append(getContent(string))
                .append(getSuffix(string) ?: "").toString()
    }

    /**
     * 带前后缀的打印内容获取
     */
    fun getContentsWithFix(
            string: String,
            isContentClear: Boolean,
            isFirstLine: Boolean,
            withFix: Boolean = true
    ): String {
        // Walks every bracketed field in order. The prefix and suffix are looked up in the text
        // after the field's end, so each field picks up the next -prefix or -suffix that follows
        // it. The prefix is written only before the first field kept on the first line, while the
        // suffix follows every kept field when withFix is set. Example: "[$a$][??]-suffix<;>"
        // gives "a;", because the empty optional second field is skipped.
        var sb = StringBuilder(printer.lineWidth)

        // 多字段处理
        val matcher = contentPattern.matcher(string)
        var start = 0
        var end: Int
        var cnt = 0

        var hasLastContent = false
        // Searching from the end of the previous match keeps fields from being read twice.
        while (matcher.find(start)) {
            start = matcher.start()
            end = matcher.end()
            val subStr = string.substring(start, end)
            val content = clearBrackets(subStr)
            if (!nullCheck(subStr) || content.isNotEmpty()) {
                if (withFix && isFirstLine && !hasLastContent) {
                    sb.append(getPrefix(string.substring(end)) ?: "")
                }

                sb.append(content)
                if (withFix) {
                    sb.append(getSuffix(string.substring(end)) ?: "")
                }

                hasLastContent = true
            }
            start = end
            cnt++
        }

        // With no bracketed field at all, the line is used as is when isContentClear is set (table
        // rows built by columnWrap contain no brackets), or with its commands stripped otherwise.
        if (cnt == 0) {
            if (isContentClear) {
                sb.append(string)
            } else {
                sb.append(getContent(string))
            }
        }

        return sb.toString()
    }

    /**
     * 去除前后缀
     */
    private fun clearFixFlag(string: String): String {
        // Removes the prefix and suffix commands once their text has already been folded into the
        // content.
        return suffixRegex.replace(prefixRegex.replace(string, ""), "")
    }

    /**
     * 模板命令要保留处理
     *
     * @return 当前此字段的处理结果集,有可能是多行表格数据
     */
    fun handle(originalString: String): MutableList<String>? {
        // A bare line feed passes through as a single blank line without touching table state.
        if (originalString == printer.LF) {
            return arrayListOf(printer.LF)
        }

        // 忽略原始换行符,只要命令中的换行
        string = originalString.replace(printer.LF, "")
        val resultLines = ArrayList<String>()

        // Inside a table, this line is split into cells first, and only then is the end check
        // made. The #table:end line makes handleColumns return early and makes tableEnd clear the
        // flag, so that line yields null.
        if (tableHelper.tableStart) {
            //表格内部处理
            tableHelper.handleColumns()
            tableHelper.tableEnd()//尝试结束
            if (!tableHelper.tableStart) {
                return null
            }
            //获取表格行列处理结果集
            val handleLines = tableHelper.getColumnLines()
            // getColumnLines returns null when no row had visible content, and null is passed on
            // in the same way.
            if (handleLines.isNullOrEmpty()) {
                return null
            }

            var isFirstLine = true
            //表格内一列的数据,有几行的话,就处理几行,需要在这里遍历
            for (handleString: String in handleLines) {
                // Cell rows are already padded and font-wrapped, so the raw row is kept
                // (isContentClear) with no prefix or suffix. Only the first row could take a
                // prefix, and none is requested here.
                val handleContent = getContentsWithFix(handleString, true, isFirstLine, false)
                isFirstLine = false
                //单个表格列数据判空
                if (handleContent.isEmpty()) {
                    continue
                }

                // 需要打印的字体格式
                val fontType = getFontType(handleString)
                // 需要打印的对齐方式 align 命令
                val alignType = getAlignType(handleString)

                if (printer.printAsImage) {
                    val targetSb = formatPrintAsImgString(handleContent, fontType, alignType)
                    resultLines.add(targetSb.toString())//直接添加对齐和字体格式命令
                } else {
                    resultLines.add(getPrintStr(handleContent, fontType, alignType))
                }
            }
        } else if (getContent(string).isNotBlank()) {
            val afterClearFixStr = getContentWithFix(string)

            // 需要打印的字体格式
            val fontType = getFontType(string)
            // 需要打印的对齐方式 align 命令
            val alignType = getAlignType(string)

            //字体模式处理
            if (printer.printAsImage) {
                val targetSb = formatPrintAsImgString(afterClearFixStr, fontType, alignType)
                resultLines.add(targetSb.toString())
            } else {
                //根据一行最大字符数进行折行
                val retContent = StringUtil.cutStringByLength(afterClearFixStr, printer.lineWidth, printer, fontType.doubleWidth, fontType.superLarge)

                for (it in retContent!!) {
                    resultLines.add(getPrintStr(it, fontType, alignType))
                }
            }
        }

        //尝试开始表格,针对 #table{10,20} 命令
        if (!tableHelper.tableStart) {
            tableHelper.tableStart()
            if (tableHelper.tableStart) {
                return null
            }
        }

        return resultLines
    }

    /**
     * For image printing, the styles stay as text markers after the content: "abc" centred with a
     * plain font gives "abc-align<center>" plus LF, since recoverFont adds nothing for a font that
     * needs no handling.
     */
    private fun formatPrintAsImgString(
            handleContent: String,
            fontType: FontType,
            alignType: Int
    ): StringBuilder {
        //不处理表格式
        val targetSb = StringBuilder(handleContent.length + 48)
        targetSb.append(handleContent)//表格内的文字
        //追加补上字体样式标记位
        targetSb.append(recoverFont("", fontType))
        //追加补上对齐方式标记位
        targetSb.append(recoverAlign("", alignType))
        targetSb.append(printer.LF)

        return targetSb
    }

    /**
     * Adds a line feed only when the formatted text has none, so no line gets two.
     */
    private fun getPrintStr(inputStr: String, fontType: FontType, alignType: Int): String {
        var outString: String = inputStr
        outString = formatString(outString, fontType, alignType)
        if (!outString.contains(printer.LF)) {
            outString += printer.LF
        }
        return outString
    }

    /**
     * 格式化字符串(字体+居中对齐)
     */
    private fun formatString(inputStr: String, fontType: FontType, alignType: Int): String {
        var outString: String = inputStr
        if (fontType.needHandle) {
            outString = printer.getFontTypeWrap(fontType, outString)
        }

        when (alignType) {
            ALIGN_TYPE_CENTER -> outString = printer.ALIGN_CENTER_STR + outString + printer.ALIGN_CENTER_END_STR
            ALIGN_TYPE_RIGHT -> outString = printer.ALIGN_RIGHT_STR + outString + printer.ALIGN_RIGHT_END_STR
        }
        return outString
    }

    /**
     * 将多字段处理成单字段
     * 多字段处理时,样式以最后一个字段的样式为准
     */
    private fun combineMultiFields(afterClearFixStr: String): String {
        var resultStr = afterClearFixStr

        //计算当前内容字段有几个标记
        val count = contentRegex.findAll(afterClearFixStr).count()
        if (count > 1) {
            val lastStyleIndex = afterClearFixStr.lastIndexOf("]-")
            val styleStr: String = if (lastStyleIndex > -1) {
                afterClearFixStr.substring(lastStyleIndex + 1)
            } else {
                ""
            }
            val clearContent: String = if (styleStr.isNotEmpty()) {
                getContent(afterClearFixStr.replace(styleStr, ""))
            } else {
                getContent(afterClearFixStr)
            }
            resultStr = "[\$$clearContent\$]$styleStr"
        }
        return resultStr
    }

    /**
     * 获取 -scalePercent<> 缩放比例,默认 50
     */
    fun getScalePercent(string: String): Int {
        scalePercentRegex.find(string)?.run {
            val strScale = value.replace("-scalePercent<", "").replace(">", "")
            return strScale.toInt()
        }

        return 50
    }

    /**
     * Reads and rewrites the outer string field, and its fields persist between lines until
     * #table:end.
     */
    inner class TableHelper {
        var tableStart = false
        private var tableColumnLens: List<Int>? = null
        private var tableColumnPositions: ArrayList<Pair<Int, Int>>? = null
        private var columnStrs: ArrayList<String> = ArrayList()

        /**
         * Columns get pixel ranges in proportion to their weights. With imageWidth 300,
         * "#table{10,20}" gives (0,100) and (100,300). Integer division can leave the last end
         * short of imageWidth: {1,1,1} over 100 gives ends 33, 66 and 99. A weight that is not an
         * integer throws during parsing.
         */
        fun tableStart() {
            val matchResult = tableStartRegex.find(string)

            if (null != matchResult) {
                tableStart = true

                PrinterManager.printerLogExt.out("tableStart: ")

                // 处理原始表格宽度,\d+
                // 比如命令 #table{2,3}
                val tableColumnLength = string.replace("#table{", "").replace("}", "")
                // 拆分原始列宽列表
                tableColumnLens = tableColumnLength.split(",").map { it.toInt() }
                tableColumnPositions = ArrayList(tableColumnLens!!.size)

                val tableLensSum = tableColumnLens!!.sum()
                var startPosition = 0
                tableColumnLens!!.forEach {
                    val currentPosition = Pair(startPosition, (imageWidth * it) / tableLensSum + startPosition)
                    tableColumnPositions!!.add(currentPosition)
                    startPosition = currentPosition.second
                }
            }
        }

        /**
         * Clears only the flag and the widths; the positions and the last rows stay until the next
         * table overwrites them.
         */
        fun tableEnd() {
            if (isTableEnd()) {
                tableStart = false
                tableColumnLens = null
                PrinterManager.printerLogExt.out("tableEnd")
            }
        }

        /**
         * 判断当前行是否表格结束行
         */
        private fun isTableEnd(): Boolean {
            return tableEndRegex.find(string) != null
        }

        /**
         * 针对表格处理
         */
        fun handleColumns() {
            //表格结束行直接返回
            if (isTableEnd()) {
                return
            }

            //默认使用原始表格列宽
            val mutableColumnLens = ArrayList(tableColumnLens!!)

            //获取每段columnStr字符串的起始位置
            val ranges = columnRegex.findAll(string).map { it.range }.toMutableList()

            // A line without #col markers becomes one column spanning lineWidth; "#col{0}" is 7
            // characters long, which is where the range 0..6 comes from.
            if (ranges.isEmpty()) {
                //在String前，加入表格列分割标记，占位 0 - 6
                string = "#col{0}" + string
                ranges.add(0..6)
                //使用整行宽度作为唯一列宽
                mutableColumnLens.clear()
                mutableColumnLens.add(printer.lineWidth)
            }

            columnStrs.clear()

            if (ranges.isNotEmpty()) {
                //表格列长度大于0，进行表格处理
                val columnGot = ArrayList<String?>()

                // 获取可能的前后缀
                for ((i, intRange) in ranges.withIndex()) {
                    PrinterManager.printerLogExt.out("$i -> $intRange")
                    val column = if (i < ranges.size - 1) {
                        string.substring(intRange.last + 1, ranges[i + 1].first)
                    } else {
                        string.substring(intRange.last + 1)
                    }

                    PrinterManager.printerLogExt.out("$i -> $column")
                    val content = getContent(column)
                    if (content.isNotBlank()) {
                        // Example: "[$5$]-prefix<x>" has content "5", becomes "[$x5$]-prefix<x>"
                        // and, once cleared, "[$x5$]".
                        val contentWithFix = getContentWithFix(column)
                        val replace = column.replaceFirst(content, contentWithFix)

                        val afterClearFixStr = clearFixFlag(replace)
                        columnGot.add(combineMultiFields(afterClearFixStr))
                    } else {
                        columnGot.add(null)
                    }
                }

                // 存放单元格分割之后的结果
                val splitSbs = ArrayList<StringBuilder>()
                // Each pass yields one physical row, and the loop stops once every cell has been
                // used up (set to null).
                do {
                    // 检查是否已经为空,如果所有元素都是空的,就不用继续了
                    var finished = true
                    for (s in columnGot) {
                        if (s != null) {
                            finished = false
                            break
                        }
                    }
                    if (finished) {
                        break
                    }

                    val sb = StringBuilder(printer.lineWidth)
                    for (index in columnGot.indices) {
                        val s = columnGot[index]
                        if (s == null || getContent(s).isBlank()) {
                            //当前列宽无数据
                            if (printer.printAsImage) {
                                //图片格式无须处理,直接将字段去除
                                columnGot[index] = null
                                continue
                            }

                            //补齐空格
                            val columnLen = mutableColumnLens[index]
                            // In text mode an empty cell is padded with spaces to its width so
                            // that later columns stay aligned.
                            sb.append(" ".repeat(columnLen))
                            columnGot[index] = null
                            continue
                        }

                        if (printer.printAsImage) {
                            //图片版处理
                            columnWrap(index, s, sb, mutableColumnLens)
                            columnGot[index] = null
                            continue
                        }

                        val content = getContent(s)
                        val fontType = getFontType(s)

                        val columnLen = mutableColumnLens[index]
                        //需要将命令去除后,获得真实长度,否则后续在计算字符串
                        val retContent = StringUtil.cutStringByLength(content, columnLen, printer, fontType.doubleWidth, fontType.superLarge)
                        // The cell fits in one piece and is written whole.
                        if (retContent.size == 1) {
                            columnWrap(index, s, sb, mutableColumnLens)
                            columnGot[index] = null
                            continue
                        }

                        // Only the first piece goes into this row, and the cell keeps the rest:
                        // with width 4 and "abcdefg", this row gets "abcd" and the next pass sees
                        // "[$efg$]" with its commands.
                        val first = retContent[0]
                        //本行只输出第一段，剩余部分留到下一行继续处理
                        //保留命令完整性,更新源数据
                        columnWrap(index, s.replace(content, first), sb, mutableColumnLens)
                        columnGot[index] = s.replaceFirst(first, "")
                    }

                    splitSbs.add(sb)
                } while (true)

                PrinterManager.printerLogExt.out("splitSbs: ")
                // Rows that are only spaces are dropped.
                splitSbs.forEach {
                    PrinterManager.printerLogExt.out(it)
                    if (it.isNotBlank()) {
                        columnStrs.add(it.toString())
                    }
                }
                PrinterManager.printerLogExt.out("columnStrs.size = ${columnStrs.size}")
            } else {
                val sb = StringBuilder(printer.lineWidth)
                columnWrap(-1, string, sb, mutableColumnLens)
                columnStrs.add(sb.toString())
            }
        }

        /**
         * Same rule as the companion getAlignType: the first -align, with left as the default.
         */
        private fun getAlignType(string: String): Int {
            alignRegex.find(string)?.run {
                return when (value.replace("-align<", "").replace(">", "")) {
                    "right" -> ALIGN_TYPE_RIGHT
                    "center" -> ALIGN_TYPE_CENTER
                    else -> ALIGN_TYPE_LEFT
                }
            }
            return ALIGN_TYPE_LEFT
        }

        /**
         * Appends one cell to the row. An index of -1 means a whole-line cell of lineWidth, and it
         * is skipped when blank.
         */
        private fun columnWrap(index: Int, string: String, targetSb: StringBuilder, tableColumnLens: List<Int>) {
            // ignore prefix and suffix
            val content = getContentsWithFix(string, false, true, false)
            if (index == -1 && content.isBlank()) {
                return
            }

            val columnLen = if (index > -1) tableColumnLens[index] else printer.lineWidth
            val alignType = getAlignType(string)  // 当前内容的对齐方式
            val fontType = getFontType(string)

            // Image mode writes the text, the font and align markers, then a pixel range
            // "-#(start,end)#" taken from tableStart, or (0,imageWidth) for one column.
            if (printer.printAsImage) {
                //不处理表格式
                var targetContent: String = content
                targetContent = PrinterConfig.printerManager.makeLTR(targetContent)
                targetSb.append(targetContent)//表格内的文字
                //追加补上字体样式标记位
                targetSb.append(recoverFont("", fontType))
                //追加补上对齐方式标记位
                targetSb.append(recoverAlign("", alignType))
                //追加宽度
                if (tableColumnLens.size == 1) {
                    targetSb.append("-#(0,$imageWidth)#")
                } else {
                    targetSb.append("-#(${tableColumnPositions!![index].first},${tableColumnPositions!![index].second})#")
                }

                return
            }

            // Printed width is measured by the printer helpers and then scaled for the font, so
            // double-width text takes up more of the column.
            var cnt = StringUtil.caculatePrintCnt(content, printer)
            /// 获取字符串数量
            cnt = printer.getFontTypeCnt(fontType, cnt)
            val spaceCnt = columnLen - cnt

            var targetContent: String = content
            if (fontType.needHandle) {
                targetContent = printer.getFontTypeWrap(fontType, targetContent)
            }

            //补齐空格
            if (spaceCnt == 0) {
                targetSb.append(targetContent)
            } else {
                // Center splits the spare space with the extra space going after: width 10 and
                // text width 5 give 2 spaces before and 3 after.
                when (alignType) {
                    ALIGN_TYPE_LEFT -> {
                        targetSb.append(targetContent)
                        targetSb.append(" ".repeat(spaceCnt))
                    }
                    ALIGN_TYPE_CENTER -> {
                        val frontSpace = spaceCnt / 2
                        targetSb.append(" ".repeat(frontSpace))
                        targetSb.append(targetContent)
                        targetSb.append(" ".repeat(spaceCnt - frontSpace))
                    }
                    ALIGN_TYPE_RIGHT -> {
                        targetSb.append(" ".repeat(spaceCnt))
                        targetSb.append(targetContent)
                    }
                }
            }
        }

        /**
         * Returns the live list that the next handleColumns call clears.
         */
        fun getColumnLines(): ArrayList<String>? {
            return if (columnStrs.isEmpty()) null else columnStrs
        }
    }

}
