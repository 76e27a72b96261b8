/*
 * Builds a fixed test page that needs no order data, so a printer's output can be checked on its
 * own.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.valririo_printer_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小票机测试页：打印机名称和三行测试文字，打印一份。
 */
public class EscTestJob extends PrintJob {

    @Override
    public List<String> toPrintStrings(AbstractPrinter printer) {
        // Stores the printer in the inherited field first, as every job does in toPrintStrings.
        this.printer = printer;

        List<String> lines = new ArrayList<>();
        lines.add(printer.getShowName());
        String testString = getResourceString(R.string.printer_test);
        lines.add(testString);
        lines.add(testString);
        lines.add(testString);

        return lines;
    }

    @Override
    public int getPrintTimes() {
        // This is fixed at one copy and ignores the receiptPrintCnt default.
        return 1;
    }
}
