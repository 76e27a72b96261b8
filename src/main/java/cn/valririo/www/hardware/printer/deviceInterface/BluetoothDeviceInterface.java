/*
 * Lets code match a Bluetooth printer by MAC address without knowing its concrete class.
 */
package cn.valririo.www.hardware.printer.deviceInterface;

/**
 * 按所连设备找打印机时用：蓝牙打印机的 MAC 地址。
 */
public interface BluetoothDeviceInterface {
    String getMacAddress();
}
