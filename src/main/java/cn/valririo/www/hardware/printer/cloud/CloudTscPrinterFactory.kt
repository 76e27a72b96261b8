/*
 * Selects the label (TSC) printer driver for a cloud printer by its brand and creates a new driver
 * instance on each call.
 */
package cn.valririo.www.hardware.printer.cloud

import cn.valririo.www.hardware.printer.AbstractCloudTscPrinter
import cn.valririo.www.hardware.printer.PrintLabelByFeie
import cn.valririo.www.hardware.printer.PrintLabelByXP
import cn.valririo.www.hardware.printer.PrintLabelByXPNew
import cn.valririo.www.hardware.printer.PrintLabelByYly
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 功能：标签云打印机的厂家对接Factory
 */
object CloudTscPrinterFactory {
    /**
     * Unlike the receipt factory, there is no Chase case here, and BRAND_XP_NEW has its own
     * driver. Any other brand yields null.
     */
    operator fun get(cloudPrinter: SdkCloudPrinter): AbstractCloudTscPrinter? {

        when (cloudPrinter.brand) {
            SdkCloudPrinter.BRAND_FEIE -> return PrintLabelByFeie(cloudPrinter)
            SdkCloudPrinter.BRAND_YLY -> return PrintLabelByYly(cloudPrinter)
            SdkCloudPrinter.BRAND_XP -> return PrintLabelByXP(cloudPrinter)
            SdkCloudPrinter.BRAND_XP_NEW -> return PrintLabelByXPNew(cloudPrinter)
            else -> {
                return null
            }
        }
    }
}
