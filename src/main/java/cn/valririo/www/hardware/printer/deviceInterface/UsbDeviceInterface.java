/*
 * PrinterManager checks for this interface to find, test and unregister USB printers, and to
 * report type 2.
 */
package cn.valririo.www.hardware.printer.deviceInterface;

import android.hardware.usb.UsbDevice;

/**
 * 按所连设备找打印机时用：USB 打印机所连的设备。
 */
public interface UsbDeviceInterface {
    UsbDevice getTargetUsbDevice();
}
