/*
 * Pairs a job class with a printer uid as a value key, so lists of supported types can be searched
 * by equality.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;

/**
 * 打印机能接的一种任务：任务类 + 打印机 uid（一般打印机用 0）。两个值都相同即相等，供 List.contains 用。
 */
public class SupportPrintType {
    private final Class<? extends PrintJob> clazz;
    private final long uid;

    public SupportPrintType(Class<? extends PrintJob> clazz, long uid) {
        this.clazz = clazz;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SupportPrintType)) {
            return false;
        }
        SupportPrintType that = (SupportPrintType) o;
        // Class does not override equals, so == gives the same answer as equals here.
        return uid == that.uid && clazz == that.clazz;
    }

    @Override
    public int hashCode() {
        // uid ^ (uid >>> 32) folds the 64-bit uid into an int, the same mix that Long.hashCode
        // uses.
        return 31 * (clazz == null ? 0 : clazz.hashCode()) + (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        return (clazz == null ? null : clazz.getSimpleName()) + ":" + uid;
    }
}
