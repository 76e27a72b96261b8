/*
 * Lays out centred text lines using the printer's lineWidth and StringUtil's width count.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按打印机每行宽度排版文字行，交给 PrinterManager.printHeader / printFeet 用。
 */
public class PrintUtil {
    private final AbstractPrinter printer;

    public PrintUtil(AbstractPrinter printer) {
        this.printer = printer;
    }

    /**
     * 按行宽折行后每行前面补空格居中；空文字得到一行空行。
     */
    public ArrayList<String> printCenter(String text) {
        ArrayList<String> lines = new ArrayList<>();
        List<String> parts = StringUtil.cutStringByLength(text, printer.lineWidth, printer, false, false);
        // An empty result from cutStringByLength still yields one blank line, so callers always
        // get at least one line back.
        if (parts.isEmpty()) {
            parts.add("");
        }
        for (String part : parts) {
            // Integer halving puts any odd leftover on the right: a width of 32 and a part
            // measuring 9 give 23 / 2 = 11 leading spaces.
            int space = (printer.lineWidth - StringUtil.caculatePrintCnt(part, printer)) / 2;
            StringBuilder sb = new StringBuilder(printer.lineWidth);
            for (int i = 0; i < space; i++) {
                sb.append(' ');
            }
            lines.add(sb.append(part).toString());
        }
        return lines;
    }
}
