/*
 * These helpers map printer identifiers to display text and to a device category. brandName turns
 * a cloud printer's brand code into a localized string, and getPrinterSettingName gives fixed
 * setting uids their menu names. getKitchenPrinterDeviceType decides whether a kitchen printer is
 * a plain, cloud or BLE device. They hold no state of their own and only read PrinterConfig and
 * PrinterManager.
 */
package cn.valririo.www.android_printer_setting.printer

import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_CHASE
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP_NEW
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_YLY
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.AndroidUtil

/**
 * 获取品牌名称
 */
val SdkCloudPrinter.brandName: String
    get() = PrinterConfig.app.getString(
        when (brand) {
            // Any brand code not listed here falls to the else string.
            BRAND_YLY -> R.string.yly_printer
            BRAND_CHASE -> R.string.cs_cloud_printer
            BRAND_XP -> R.string.xp_cloud_printer
            BRAND_XP_NEW -> R.string.xp_cloud_printer_new
            else -> R.string.feie_printer
        }
    )

/**
 * 通过uid的类型获取对应的打印机设置名称
 */
fun getPrinterSettingName(printerUid: Long, defaultName: String?) = when (printerUid) {
    // Only these five fixed uids get a resource name. Any other uid returns defaultName unchanged,
    // which may be null.
    SdkCloudPrinter.UID_RECEIPT -> AndroidUtil.getString(R.string.menu_receipt_printer)
    SdkCloudPrinter.UID_TABLE -> AndroidUtil.getString(R.string.kitchen_print_ipt)
    SdkCloudPrinter.UID_LABEL -> AndroidUtil.getString(R.string.menu_label_printer)
    SdkCloudPrinter.UID_PRICE_LABEL -> AndroidUtil.getString(R.string.menu_price_label_printer)
    SdkCloudPrinter.UID_RECEIPT_DELIVERY -> AndroidUtil.getString(R.string.delivery_print_ipt)
    else -> defaultName
}

/**
 * Any non-empty IP gives DEVICE_TYPE_PRINTER. Without an IP, a cloud printer match wins over BLE,
 * and if neither matches the result stays printer. For example, with an empty ip, no cloud match
 * and one BLE entry whose targetUid equals printerUid, the result is DEVICE_TYPE_BLE.
 */
fun getKitchenPrinterDeviceType(printerUid: Long, ip: String?): Int {
    var deviceType = LocalUserPrinter.DEVICE_TYPE_PRINTER
    //没有IP时，根据云打印机或蓝牙设备获取
    if (ip.isNullOrEmpty()) {
        val cloudPrinter = PrinterManager.printerDataExt.searchCloudPrinters(arrayOf(printerUid))
        if (cloudPrinter.isNotEmpty()) {
            deviceType = LocalUserPrinter.DEVICE_TYPE_CLOUD
        } else {
            PrinterConfig.bleDeviceExts.forEach {
                if (it.targetUid == printerUid) {
                    deviceType = LocalUserPrinter.DEVICE_TYPE_BLE
                    // return@forEach only ends this lambda call, so the loop keeps going. Later
                    // matches can only set the same value.
                    return@forEach
                }
            }
        }
    }
    return deviceType
}
