/*
 * Reprint job that resends strings already produced. The strings are either kept together with the
 * class of the job that made them or taken from an SDK job. toPrintStrings stores the printer,
 * picks a list, and scans that list to set the inherited isAdvancedMode flag when any line carries
 * advanced markup.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.util.ListUtil;
import cn.valririo.www.mo.SdkPrinterJob;

import java.util.List;

public class RePrintJob extends PrintJob {
    private SdkPrinterJob sdkPrinterJob;
    /**
     * A raw Class, set only by the two-argument constructor, and null otherwise.
     */
    private Class originalClazz;

    private List<String> printStrings;

    public RePrintJob() {
    }

    public RePrintJob(SdkPrinterJob sdkPrinterJob) {
        this.sdkPrinterJob = sdkPrinterJob;
    }

    public RePrintJob(Class originalClazz, List<String> printStrings) {
        this.originalClazz = originalClazz;
        this.printStrings = printStrings;
    }

    public Class getOriginalClazz() {
        return originalClazz;
    }

    public SdkPrinterJob getSdkPrinterJob() {
        return sdkPrinterJob;
    }

    /**
     * Stored strings win; the SDK job's strings are used only when ListUtil.listIsNotNull rejects
     * printStrings. Without an SDK job the stored strings, null or empty, are returned as they are.
     */
    @Override
    public List<String> toPrintStrings(AbstractPrinter printer) {
        this.printer = printer;
        // The scan stops at the first advanced line. It only ever sets isAdvancedMode to true and
        // never clears it, so a true flag left by an earlier call remains.
        if (ListUtil.listIsNotNull(printStrings)) {
            for (String item : printStrings) {
                if (checkIfAdvanceMode(item)) {
                    break;
                }
            }
            return printStrings;
        }

        // With an SDK job present, its getJob list replaces the stored list that failed the check.
        List<String> sdkStrings = sdkPrinterJob == null ? printStrings : sdkPrinterJob.getJob();
        if (ListUtil.listIsNotNull(sdkStrings)) {
            for (String itemString : sdkStrings) {
                if (checkIfAdvanceMode(itemString))
                    break;
            }
        }
        return sdkStrings;
    }

    /**
     * 判断当前打印字符串是普通的还是高级的模式
     *
     * @param itemString
     * @return true表示是高级模式
     */
    private boolean checkIfAdvanceMode(String itemString) {
        // Example: "-align<c>total" sets the flag and returns true, while "total 12.00" returns
        // false. Items must be non-null because contains is called on each one.
        if (itemString.contains("-font<")
                || itemString.contains("-align<")
                || itemString.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        }
        return false;
    }
}
