/*
 * Lets code match a serial printer by its device path without knowing its concrete class.
 */
package cn.valririo.www.hardware.printer.deviceInterface;

/**
 * 按所连设备找打印机时用：串口打印机的设备文件路径。
 */
public interface SerialPortDeviceInterface {
    String getSerialPortPath();
}
