/*
 * Receives system USB broadcasts and routes them into the printer handling. Attach and detach
 * intents are passed to checkUsb with codes 11 and 12, after which a DeviceEvent with device 20
 * and the same code is stored and posted. Permission results register printers when granted. They
 * also call the afterPermissionGot callback for any non-null device, whether access was granted or
 * not.
 */
package cn.valririo.www.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable

import cn.valririo.www.app.ACTION_USB_PERMISSION
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.valririo_printer_base.R
import cn.valririo.www.service.`fun`.PrinterManager

/**
 * afterPermissionGot runs once per permission broadcast that carries a device. Passing
 * have2Register as false leaves registration of granted printers to the callback.
 */
class UsbReceiver (
    val afterPermissionGot: (usbDevice: UsbDevice) -> Unit,
    private val have2Register: Boolean = true
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        PrinterManager.printerLogExt.offerLog("收到系统广播：$intent")
        if (ACTION_USB_PERMISSION == action) {
            // Locks on this receiver instance, so overlapping permission results are handled one
            // at a time.
            synchronized(this) {
                //权限获取的后续处理
                val usbDevice = intent.getParcelableExtra<Parcelable>("device") as? UsbDevice
                PrinterManager.printerLogExt.out("UsbReceiver onReceive usbDevice = $usbDevice")
                if (usbDevice != null) {
                    // Also accepts the broadcast when the grant extra is missing or false but the
                    // device is already permitted.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) || hasPermission(
                            usbDevice
                        )
                    ) {
                        //用户选择了弹出窗口中的确定按钮
                        PrinterManager.printerLogExt.out("UsbReceiver usbDevice = $usbDevice" + "授权成功")
                        if (UsbUtil.isPrinter(usbDevice)) {
                            PrinterManager.printerSystemExt.toastEvent(PrinterConfig.app.getString(R.string.printer_permise_success))
                            if (have2Register) registerInsertPrinter(context, usbDevice)
                        }
                        // The early return keeps the callback from being called a second time at
                        // the end of the block.
                        afterPermissionGot(usbDevice)
                        return
                    }

                    // A denied printer gets a toast and an unnamed type 4 event. Denied
                    // non-printers are passed straight to the callback.
                    if (UsbUtil.isPrinter(usbDevice)) {
                        //权限获取失败
                        PrinterManager.printerSystemExt.toastEvent(PrinterConfig.app.getString(R.string.printer_not_found))
                        setDeviceEvent(null, usbDevice, 4)
                    }

                }
                // A null device leaves the synchronized block without calling the callback.
                afterPermissionGot(usbDevice ?: return@synchronized)
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
            //监听到有 USB 设备插入
            val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
            if (usbDevice != null) {
                PrinterManager.printerLogExt.offerLog("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                // checkUsb runs first, so printer registration or the debounce bookkeeping is done
                // before the generic attach event is posted.
                checkUsb(usbDevice, 11)
                val deviceEvent = DeviceEvent()
                deviceEvent.device = 20
                deviceEvent.type = 11
                PrinterManager.printerSystemExt.setDeviceEvent(deviceEvent)
                PrinterManager.printerSystemExt.postEvent(deviceEvent)
            }

        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
            //监听到有 USB 设备拔除
            val usbDevice =
                intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
            if (usbDevice != null) {
                PrinterManager.printerLogExt.offerLog("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                // With code 12, checkUsb only schedules the unregister 2 seconds later, so this
                // detach event is posted while the printer is still registered.
                checkUsb(usbDevice, 12)
                val deviceEvent = DeviceEvent()
                deviceEvent.device = 20
                deviceEvent.type = 12
                PrinterManager.printerSystemExt.setDeviceEvent(deviceEvent)
                PrinterManager.printerSystemExt.postEvent(deviceEvent)
            }
        }
    }
}
