/*
 * Selects the receipt (ESC) printer driver for a cloud printer by its brand, and passes the given
 * type and the printer itself to that driver's constructor.
 */
package cn.valririo.www.hardware.printer.cloud

import cn.valririo.www.hardware.printer.AbstractCloudEscPrinter
import cn.valririo.www.hardware.printer.PrintByChase
import cn.valririo.www.hardware.printer.PrintByFeie
import cn.valririo.www.hardware.printer.PrintByXP
import cn.valririo.www.hardware.printer.PrintByYly
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * 功能：小票云打印机的厂家对接Factory
 */
object CloudEscPrinterFactory {
    /**
     * A new driver object is built on every call. Brands other than the four listed cases return
     * null, so callers must handle a missing driver.
     */
    operator fun get(cloudPrinter: SdkCloudPrinter, type: Int): AbstractCloudEscPrinter? {
        when (cloudPrinter.brand) {
            SdkCloudPrinter.BRAND_FEIE -> return PrintByFeie(type, cloudPrinter)
            SdkCloudPrinter.BRAND_YLY -> return PrintByYly(type, cloudPrinter)
            SdkCloudPrinter.BRAND_CHASE -> return PrintByChase(type, cloudPrinter)
            SdkCloudPrinter.BRAND_XP -> return PrintByXP(type, cloudPrinter)
            else -> {
                return null
            }
        }
    }
}
