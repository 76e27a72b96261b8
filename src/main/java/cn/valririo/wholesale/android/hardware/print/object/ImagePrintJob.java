/*
 * Wraps a bitmap as a print job with printType 1. The string list it returns holds only the
 * AbstractEscPrinter.RAM_BITMAP constant, and the image itself is handed over separately through
 * getRamBitmap.
 */
package cn.valririo.wholesale.android.hardware.print.object;

import android.graphics.Bitmap;

import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片打印JOB对象
 */
public class ImagePrintJob extends PrintJob {
    private final Bitmap printBitmap;

    public ImagePrintJob(Bitmap printBitmap) {
        this.printBitmap = printBitmap;
        printType = 1;
    }

    @Override
    public List<String> toPrintStrings(AbstractPrinter printer) {
        // Capacity 1 because the list always holds exactly one entry.
        ArrayList<String> strs = new ArrayList<>(1);
        strs.add(AbstractEscPrinter.RAM_BITMAP);
        return strs;
    }

    @Override
    public Bitmap getRamBitmap() {
        return printBitmap;
    }
}
