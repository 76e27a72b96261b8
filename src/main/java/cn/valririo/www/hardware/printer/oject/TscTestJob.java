/*
 * Label test job that builds four strings: three copies of a test resource string, then "finish".
 * It reads width, height, gap and the bline flag from app resource defaults instead of
 * PrinterConfig fields. Reverse-print is still inherited from PrinterConfig.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.valririo_printer_base.R;

import java.util.ArrayList;
import java.util.List;

public class TscTestJob extends PrintLabelJob {

    @Override
    public List<String> toPrintStrings(AbstractPrinter printer) {
        this.printer = printer;

        List<String> tsps = new ArrayList<>();
        String testString = getResourceString(R.string.printer_test);
        tsps.add(testString);
        tsps.add(testString);
        tsps.add(testString);
        // Added last, so the returned list always holds exactly four entries.
        tsps.add("finish");

        return tsps;
    }

    @Override
    public int getLabelWidth() {
        // The resources are looked up on every call through PrinterConfig.app, which must be set
        // before this job is used.
        return PrinterConfig.app.getResources().getInteger(R.integer.default_label_width);
    }

    @Override
    public int getLabelHeight() {
        return PrinterConfig.app.getResources().getInteger(R.integer.default_label_height);
    }

    @Override
    public int getLabelGap() {
        return PrinterConfig.app.getResources().getInteger(R.integer.default_label_gap);
    }

    @Override
    public boolean getLabelBline() {
        return   PrinterConfig.app.getResources().getBoolean(R.bool.default_label_bline);
    }
}
