/*
 * Reacts to USB printers being plugged in and pulled out: it decides whether an attached device is
 * a known, excluded or new printer, checks or requests USB permission, builds the matching printer
 * driver object and registers it with PrinterConfig.printerManager. checkUsb is the entry point
 * for attach (11) and detach (12) codes. Known devices go through checkOutUsbPrinterPermission to
 * registerInsertPrinter. Unknown devices are handed to the UI as an event. Detach is debounced
 * through the shared usbHandler, usbRunable and delayExecute globals, so a re-plug within 2
 * seconds cancels the pending unregister. Every outcome is reported as a DeviceEvent via
 * setDeviceEvent.
 */
package cn.valririo.www.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.SystemClock

import cn.valririo.www.app.ACTION_USB_PERMISSION
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.app.supportOuterUsbInfos
import cn.valririo.www.hardware.printer.AbstractPrinter
import cn.valririo.www.hardware.printer.PrintEscByUSB
import cn.valririo.www.hardware.printer.PrintEscByUsb2Serial
import cn.valririo.www.hardware.printer.PrintTscByUSB
import cn.valririo.www.hardware.printer.PrintTscByUsb2Serial
import cn.valririo.www.hardware.printer.util.ListUtil
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.valririo_printer_base.R
import cn.valririo.www.service.`fun`.PrinterManager

/**
 * Pending detach action; kept so that a later attach or detach can cancel it with removeCallbacks
 * before it runs.
 */
var usbRunable: Runnable? = null

/**
 * Created lazily inside checkUsb, so it is bound to the looper of the thread that first handles a
 * printer event.
 */
var usbHandler: Handler? = null

/**
USB 热插拔 防抖处理（拔出后在2秒防抖时间内插入：不执行拔出逻辑）
 **/
var delayExecute = false

/**
 * Devices listed here are skipped on attach; a device is removed from the list once its debounced
 * detach actually runs.
 */
var ignoreUsbDevices: MutableList<UsbDevice> = mutableListOf()

/**
 *处理USB设备插入和拔出过程
 *@param usbDevice
 *@param type
 *11插入，12拔出
 */
@Synchronized
fun checkUsb(usbDevice: UsbDevice?, type: Int) {
    // Non-printers stop here. Only card readers produce an event, with type 14 and status 0 on
    // insert and 1 on removal.
    if (usbDevice == null || !UsbUtil.isPrinter(usbDevice)) {
        if (UsbUtil.isMtCardReader(usbDevice)) {
            val event = DeviceEvent()
            event.type = 14
            event.status = if (type == 11) 0 else 1
            PrinterManager.printerSystemExt.postEvent(event)
        }
        return
    }
    if (usbHandler == null) {
        usbHandler = Handler()
    }
    when (type) {
        11 -> {
            PrinterManager.printerLogExt.offerLog("usb打印机 插入：$usbDevice")
            //usb插入
            if (delayExecute) {
                usbRunable?.let { usbHandler?.removeCallbacks(it) }
                delayExecute = false
                PrinterManager.printerLogExt.offerLog("usb打印机拔出后迅速插入，不做任何处理")
                return
            }
            PrinterManager.printerLogExt.out("usbusb checkInsertUsb")
            // Exclusion matches on device identity without the serial number, so every unit of an
            // excluded model is ignored.
            if (PrinterConfig.excludePrinters.firstOrNull { it.isSameDeviceWithoutSerial(usbDevice) } != null) {
                PrinterManager.printerLogExt.out("usbusb excludePrinters")
                PrinterManager.printerLogExt.offerLog("排除在外的usb打印机 excludePrinters")
                return
            }
            if (ignoreUsbDevices.contains(usbDevice)) {
                PrinterManager.printerLogExt.offerLog("排除在外的usb打印机 ignoreUsbDevices")
                PrinterManager.printerLogExt.out("usbusb ignoreUsbDevices")
                return
            }

            var contain = false
            PrinterConfig.printerUsbInfos?.forEach {
                if (it != null && it.isSameDeviceWithoutSerial(usbDevice)) {
                    contain = true
                }
            }
            // The device is already in the in-memory printer list, so only permission and
            // registration are needed.
            if (contain) {
                //重连
                checkOutUsbPrinterPermission(usbDevice)
            } else {
                //外部支持的USB打印机
                if (supportOuterUsbInfos != null) {
                    // A match from the built-in supported list is persisted and added to the
                    // in-memory list before the permission check. getUsbPrinter can then find it
                    // during registration.
                    for (sdkUsbInfo in supportOuterUsbInfos) {
                        if (sdkUsbInfo?.isSameDeviceWithoutSerial(usbDevice) == true) {
                            PrinterManager.printerDataExt.saveUsbPrinterInfo(sdkUsbInfo)
                            PrinterConfig.printerUsbInfos.add(sdkUsbInfo)
                            checkOutUsbPrinterPermission(usbDevice)
                            return
                        }
                    }
                }

                //看看是否已经选择过打印机类型
                val sdkUsbInfo = PrinterManager.printerDataExt.searchSdkUsbInfo(usbDevice)
                if (sdkUsbInfo != null) {
                    PrinterManager.printerLogExt.offerLog("已经选择过打印机类型不再弹窗提示")
                    // The guard keeps a re-plugged device from being added to the in-memory list
                    // twice.
                    if (!PrinterConfig.printerUsbInfos.contains(sdkUsbInfo)) {
                        PrinterConfig.printerUsbInfos.add(sdkUsbInfo)
                    }
                    checkOutUsbPrinterPermission(usbDevice)
                } else {

                    //未选择过打印机类型, 由界面的弹窗来选择
                    PrinterManager.printerLogExt.offerLog("由界面弹窗确认打印机类型并添加")
                    // Event type 10 carries the device with no name, leaving the protocol choice
                    // to the UI.
                    setDeviceEvent(null, usbDevice, 10)
                }
            }
        }
        12 -> {
            PrinterManager.printerLogExt.offerLog("usb打印机 拔出：$usbDevice")
            // Replaces any earlier pending detach, so only the most recent unplug is acted on.
            usbRunable?.let { usbHandler?.removeCallbacks(it) }

            usbRunable = Runnable {
                PrinterManager.printerLogExt.offerLog("删除拔出的打印机")
                delayExecute = false
                PrinterManager.printerLogExt.out("checkPullUsb")
                ignoreUsbDevices.remove(usbDevice)
                for (printerUsbInfo in PrinterConfig.printerUsbInfos) {
                    // Only the first stored printer matching this device is unregistered; the
                    // break stops the loop after it.
                    if (!isUsbDeviceTheTargetPrinter(usbDevice, printerUsbInfo)) {//遍历所有USB打印机
                        continue
                    }
                    PrinterManager.printerSystemExt.toastEvent(PrinterConfig.app.getString(R.string.usb_printer_disconnect))
                    PrinterManager.printerLogExt.out("pullDevice = $printerUsbInfo")
                    PrinterConfig.printerManager.unregistUsbPrinter(printerUsbInfo)
                    setDeviceEvent(getPrinterName(printerUsbInfo), usbDevice, 4)
                    break
                }
            }
            // The 2000 ms delay is the debounce window; delayExecute marks that an unregister is
            // pending.
            usbHandler?.postDelayed(usbRunable!!, 2000)
            delayExecute = true
        }
        else -> {
        }
    }
}

/**
 * 检查USB打印机权限：已授权则注册打印机，未授权则申请权限
 */
@Synchronized
fun checkOutUsbPrinterPermission(insertDevice: UsbDevice): Boolean {
    // Returns true only when permission was already held and registration was attempted. Otherwise
    // the grant arrives later as an ACTION_USB_PERMISSION broadcast.
    PrinterManager.printerLogExt.out("usb打印机 checkOutUsbPrinterPermission insertDevice = $insertDevice")
    val usbManager = PrinterConfig.app.getSystemService(Context.USB_SERVICE) as UsbManager
    if (!usbManager.hasPermission(insertDevice)) {
        PrinterManager.printerLogExt.offerLog("usb打印机未授权：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
        PrinterManager.printerLogExt.out("usb打印机 usbManager.hasPermission = false")
        SystemClock.sleep(50)
        requestUsbPermission(insertDevice)
        // While waiting for the user to grant access, a known printer is reported with event type
        // 4 under its display name.
        val printerUsbInfo = getUsbPrinter(insertDevice)
        if (printerUsbInfo != null) {
            val printerName = getPrinterName(printerUsbInfo)
            PrinterManager.printerLogExt.offerLog("usb打印机未授权：printerName=$printerName")
            setDeviceEvent(printerName, insertDevice, 4)
        }
        return false
    }
    PrinterManager.printerLogExt.offerLog("usb打印机已获得权限：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
    registerInsertPrinter(PrinterConfig.app, insertDevice)

    return true
}

/**
 * 从过滤的打印机列表中，获取已经插入的打印机
 */
fun getUsbPrinter(usbDevice: UsbDevice): SdkUsbInfo? {
    // Returns the first entry in list order that matches the device, or null when the list is
    // empty or nothing matches.
    if (ListUtil.listIsNotNull(PrinterConfig.printerUsbInfos)) {
        for (printerUsbInfo in PrinterConfig.printerUsbInfos) {
            if (isUsbDeviceTheTargetPrinter(usbDevice, printerUsbInfo)) {
                return printerUsbInfo
            }
        }
    }
    return null
}

/**
 * 从打印机信息，解析出能直接显示给用户的打印机名称
 *
 * @param printerUsbInfo 带版式信息的 USB 打印机
 * @return 打印机类型名称
 */
private fun getPrinterName(printerUsbInfo: SdkUsbInfo): String {
    val printerName: String
    // extraType 0 selects the direct USB classes and any other value the USB-to-serial ones.
    // protocolType 0 selects ESC and any other value TSC. Example: extraType 1 with protocolType 2
    // gives PrintTscByUsb2Serial.NAME.
    printerName = if (printerUsbInfo.extraType == 0) {
        if (printerUsbInfo.protocolType == 0) PrintEscByUSB.NAME else PrintTscByUSB.NAME
    } else {
        if (printerUsbInfo.protocolType == 0) PrintEscByUsb2Serial.NAME else PrintTscByUsb2Serial.NAME
    }
    return printerName
}

/**
 * The same name fills both deviceName and showName. The device travels in an Intent under the key
 * myUsbDevice, and data stays unset when the device is null. The event is both stored and posted.
 */
fun setDeviceEvent(printerName: String?, usbDevice: UsbDevice?, type: Int) {
    val event = DeviceEvent()
    event.device = 0
    event.type = type
    event.deviceName = printerName
    event.showName = printerName
    if (usbDevice != null) {
        val intent = Intent()
        intent.putExtra("myUsbDevice", usbDevice)
        event.data = intent
    }
    PrinterManager.printerSystemExt.setDeviceEvent(event)
    PrinterManager.printerSystemExt.postEvent(event)
}

fun requestUsbPermission(usbDevice: UsbDevice) {
    PrinterManager.printerLogExt.out("requestUsbPermission = $usbDevice")
    try {
        val intent = Intent(ACTION_USB_PERMISSION)
        intent.putExtra("device", usbDevice)
        // Request code 0 with FLAG_UPDATE_CURRENT means each request reuses one PendingIntent and
        // replaces its device extra. Any exception is only printed, so callers continue as if the
        // request was made.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getBroadcast(PrinterConfig.app, 0, intent, flags)
        val usbManager = PrinterConfig.app.getSystemService(Context.USB_SERVICE) as UsbManager
        usbManager.requestPermission(usbDevice, pendingIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Builds a direct-USB entry (extraType 0, type 2) from the device's own descriptors, including its
 * serial number, and persists it. It is not added to PrinterConfig.printerUsbInfos here.
 */
fun addPrinter(usbDevice: UsbDevice, protocolType: Int): SdkUsbInfo {
    //用户自定义
    val printerInfo = SdkUsbInfo()
    printerInfo.extraType = 0
    printerInfo.deviceName = usbDevice.deviceName
    printerInfo.productId = usbDevice.productId
    printerInfo.vendorId = usbDevice.vendorId
    printerInfo.protocolType = protocolType
    printerInfo.type = 2
    printerInfo.vendorName = usbDevice.manufacturerName
    printerInfo.productName = usbDevice.productName
    printerInfo.serialNumber = usbDevice.serialNumber
    PrinterManager.printerDataExt.saveUsbPrinterInfo(printerInfo)
    return printerInfo
}

fun hasPermission(usbDevice: UsbDevice): Boolean {
    val usbManager = PrinterConfig.app.getSystemService(Context.USB_SERVICE) as UsbManager
    return usbManager.hasPermission(usbDevice)
}

/**
 * Vendor and product IDs must always match. Vendor and product names are compared only when stored
 * as non-null, and the serial number is never compared, so identical models are treated as the
 * same printer.
 */
fun isUsbDeviceTheTargetPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
    return (printer.vendorId == insertDevice.vendorId
            && printer.productId == insertDevice.productId
            && (printer.vendorName == null || printer.vendorName == insertDevice.manufacturerName)
            && (printer.productName == null || printer.productName == insertDevice.productName))
}

/**
 * 注册usb打印机
 */
fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
    val printerUsbInfo = getUsbPrinter(usbDevice)
    if (printerUsbInfo != null) {
        // Driver selection follows the same extraType and protocolType rules as getPrinterName.
        val printer: AbstractPrinter = if (printerUsbInfo.extraType == 0) {
            if (printerUsbInfo.protocolType == 0) {
                PrintEscByUSB(context, usbDevice)
            } else {
                PrintTscByUSB(context, usbDevice)
            }
        } else {
            if (printerUsbInfo.protocolType == 0) {
                PrintEscByUsb2Serial(context, usbDevice)
            } else {
                PrintTscByUsb2Serial(context, usbDevice)
            }
        }

        PrinterManager.printerLogExt.out("usb打印机 registerInsertPrinter = $printer")
        PrinterConfig.printerManager.registPrinter(printer, true)
        PrinterConfig.printerManager.attachPrinterPrintTypes(printer)
        // Event type 1 is posted only after registration and attaching the print types.
        setDeviceEvent(printer.name, usbDevice, 1)
    } else {
        PrinterManager.printerLogExt.offerLog("usb打印机 注册失败，不在打印机列表：printerUsbInfos")
    }
}
