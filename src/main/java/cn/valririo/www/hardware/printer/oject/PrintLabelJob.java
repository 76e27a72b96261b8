/*
 * Abstract base for label jobs that supplies label geometry. Width, height, gap and reverse-print
 * come from static PrinterConfig fields, while the bline height, bline margin, margin and bline
 * flag are fixed constants that subclasses may override.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.PrinterConfig;

public abstract class PrintLabelJob extends PrintJob {
    public int getLabelWidth() {
        // PrinterConfig is read on every call, so a change there affects only later calls.
        return PrinterConfig.labelWidth;
    }

    public int getLabelHeight() {
        return PrinterConfig.labelHeight;
    }

    public int getLabelGap() {
        return PrinterConfig.labelGap;
    }

    public int getLabelBlineHeight() {
        return 4;
    }

    public int getLabelBlineMargin() {
        return 4;
    }

    public int getLabelMargin() {
        return 1;
    }

    public boolean getReversePrint() {
        return PrinterConfig.labelReversePrint;
    }

    public boolean getLabelBline() {
        return false;
    }

}
