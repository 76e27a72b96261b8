/*
 * Decides what a USB device is from its class codes and from two lists of known devices. isPrinter
 * checks the device class and every interface class for the printer class, then checks the known
 * lists while ignoring serial numbers; isUsbPrinter runs the same test.
 */
package cn.valririo.www.utils

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.app.supportOuterUsbInfos

/**
 * USB 设备的类型判断
 */
object UsbUtil {

    /**
     * 是否是打印机：设备或它的某个接口是打印机类（7），或是已保存、已知型号的 USB 打印机（包括 USB 转串口的）
     */
    fun isPrinter(usbDevice: UsbDevice): Boolean {
        return hasClass(usbDevice, UsbConstants.USB_CLASS_PRINTER)
                || supportOuterUsbInfos.any { it.isSameDeviceWithoutSerial(usbDevice) }
                || PrinterConfig.printerUsbInfos.any { it != null && it.isSameDeviceWithoutSerial(usbDevice) }
    }

    fun isUsbPrinter(usbDevice: UsbDevice): Boolean = isPrinter(usbDevice)

    /**
     * 是否是读卡器：设备或它的某个接口是智能卡类（0x0B）
     */
    fun isMtCardReader(usbDevice: UsbDevice?): Boolean {
        return usbDevice != null && hasClass(usbDevice, UsbConstants.USB_CLASS_CSCID)
    }

    private fun hasClass(usbDevice: UsbDevice, usbClass: Int): Boolean {
        if (usbDevice.deviceClass == usbClass) {
            return true
        }
        // Interface classes are checked only when the device-level class does not match, which
        // covers composite devices that declare their class per interface.
        return (0 until usbDevice.interfaceCount).any { usbDevice.getInterface(it).interfaceClass == usbClass }
    }
}
