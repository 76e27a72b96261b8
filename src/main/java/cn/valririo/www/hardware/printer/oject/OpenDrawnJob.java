/*
 * A single shared print job whose private constructor sets the inherited needOpenDrawer flag and
 * which produces nothing to print.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.AbstractPrinter;

import java.util.ArrayList;

public class OpenDrawnJob extends PrintJob {
    private static final OpenDrawnJob instance = new OpenDrawnJob();

    public static final OpenDrawnJob getInstance() {
        return instance;
    }

    private OpenDrawnJob() {
        needOpenDrawer = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(AbstractPrinter printer) {
        // Returns null rather than an empty list, so a caller must test for null before iterating.
        return null;
    }
}
