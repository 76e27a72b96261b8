/*
 * Shows a dialog that asks how a newly inserted USB device should be registered, then turns the
 * user's choice into a call to addPrinter or to ignoreUsbDevices and reports the result through
 * afterPrinterAdded. The top-level usbPrinterFinderDialog is shared across calls, so a request
 * made while an earlier dialog is still showing is dropped. The dialog's positive click passes 0
 * to addPrinter, the negative click passes 1, and the close click adds the device to
 * ignoreUsbDevices.
 */
package cn.valririo.www.android_printer_setting.printer.usb_printer

import android.content.Intent
import android.hardware.usb.UsbDevice
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.utils.addPrinter
import cn.valririo.www.utils.ignoreUsbDevices
import cn.valririo.www.utils.show
import cn.valririo.www.view.DialogCallBack

var usbPrinterFinderDialog: UsbPrinterFinderDialog? = null

fun FragmentActivity.showAddPrinter(
    insertPrinter: UsbDevice,
    supportDeviceTypes: Array<Int>?,
    afterPrinterAdded: (device: UsbDevice?, usbInfo: SdkUsbInfo?) -> Unit
) {
    // A new dialog is built only when none exists, or the last one is not added or is being
    // removed; otherwise the call does nothing and afterPrinterAdded is not called for this
    // device.
    if (usbPrinterFinderDialog == null || !usbPrinterFinderDialog!!.isAdded || usbPrinterFinderDialog!!.isRemoving) {
        usbPrinterFinderDialog = UsbPrinterFinderDialog.newInstance(insertPrinter)
        // If this is null, the dialog keeps its default of types 1 and 2.
        if (supportDeviceTypes != null) {
            usbPrinterFinderDialog!!.supportDeviceTypes = supportDeviceTypes
        }

        usbPrinterFinderDialog!!.dialogCallBack = object : DialogCallBack {
            override fun doNegativeClick() {
                val printer = addPrinter(insertPrinter, 1)
                afterPrinterAdded(insertPrinter, printer)
            }

            override fun doPositiveClick(data: Intent?) {
                val printer = addPrinter(insertPrinter, 0)
                afterPrinterAdded(insertPrinter, printer)
            }

            // Closing reports null for both the device and the printer info.
            override fun closeClick() {
                ignoreUsbDevices.add(insertPrinter)
                afterPrinterAdded(null, null)
            }
        }
        usbPrinterFinderDialog!!.show(this)
    }
}
