/*
 * Abstract base for label jobs with the same label geometry as the label job base, plus a print
 * count of one and no added string. Width, height, gap and reverse-print are read from
 * PrinterConfig on every call.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.PrinterConfig;

public abstract class TscJob extends PrintJob {

    public int getLabelWidth() {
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

    public int getPrintCnt() {
        return 1;
    }

    public String getAddString() {
        // Returns null unless a subclass overrides it, so callers must handle a null string.
        return null;
    }
}
