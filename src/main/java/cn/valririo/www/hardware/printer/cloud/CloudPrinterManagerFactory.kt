/*
 * Keeps one shared manager per brand in two maps, filled once when the object is first used. For a
 * given printer it returns either the receipt manager or the label manager, depending on the
 * printer's print type.
 */
package cn.valririo.www.hardware.printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 功能：云打印机的厂家对接管理类Factory
 */
object CloudPrinterManagerFactory {
    private val cloudPrinterMap = HashMap<Int, ICloudPrinterManager>()
    private val cloudLabelPrinterMap = HashMap<Int, ICloudPrinterManager>()

    init {
        cloudPrinterMap[SdkCloudPrinter.BRAND_FEIE] = FeiEPrintManager()
        cloudPrinterMap[SdkCloudPrinter.BRAND_YLY] = YlyPrintManager()
        cloudPrinterMap[SdkCloudPrinter.BRAND_CHASE] = ChasePrintManager()
        cloudPrinterMap[SdkCloudPrinter.BRAND_XP] = XPPrintManager()
        // The label map starts as a copy of the receipt map, so both maps share the same manager
        // instances for Feie, Yly and XP. Chase is then removed and the new XP label manager is
        // added.
        cloudLabelPrinterMap.putAll(cloudPrinterMap)
        cloudLabelPrinterMap.remove(SdkCloudPrinter.BRAND_CHASE)//标签打印机不含 Chase
        cloudLabelPrinterMap[SdkCloudPrinter.BRAND_XP_NEW] = XPPrintLabelManager()
    }

    operator fun get(cloudPrinter: SdkCloudPrinter): ICloudPrinterManager? {
        // Any print type other than receipt is looked up in the label map. A brand missing from
        // the chosen map yields null.
        return if (cloudPrinter.printType == SdkCloudPrinter.PRINT_TYPE_RECEIPT) {
            cloudPrinterMap[cloudPrinter.brand]
        } else {
            cloudLabelPrinterMap[cloudPrinter.brand]
        }
    }
}
