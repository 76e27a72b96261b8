/*
 * Checks whether a job class with a type number is supported, first in the manager's list and then
 * in each printer's list, stopping at the first match. Matching relies on SupportPrintType
 * equality through List.contains. A null outer or inner list counts as no match.
 */
package cn.valririo.wholesale.android.hardware.print;

import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.util.List;

public final class PrinterSupportResolver {

    private PrinterSupportResolver() {
    }

    /**
     * 判断管理器或任一打印机的支持类型列表中是否包含指定打印类型。
     */
    public static boolean hasPrintType(List<SupportPrintType> managerSupportTypes,
                                       List<? extends List<SupportPrintType>> jPrinterSupportTypeLists,
                                       Class<? extends PrintJob> clazz,
                                       long type) {
        // A fresh key is built per call, so matching depends on equals, not identity.
        SupportPrintType supportPrintType = new SupportPrintType(clazz, type);

        if (managerSupportTypes != null && managerSupportTypes.contains(supportPrintType)) {
            return true;
        }

        if (jPrinterSupportTypeLists == null) {
            return false;
        }

        for (List<SupportPrintType> jPrinterSupportTypeList : jPrinterSupportTypeLists) {
            if (jPrinterSupportTypeList != null && jPrinterSupportTypeList.contains(supportPrintType)) {
                return true;
            }
        }
        return false;
    }
}
