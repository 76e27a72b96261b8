@file:JvmName("BleDeviceExtKt")

package cn.valririo.www.mo

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.AbstractPrinter
import cn.valririo.www.hardware.printer.deviceInterface.BluetoothDeviceInterface
import cn.valririo.www.service.`fun`.PrinterManager

/**
 * 断开蓝牙设备连接
 */
fun disconnectDevice(bleDeviceExt: BleDeviceExt, type: Int, printerUid: Long, setBlePrinter: () -> Unit) {
  PrinterManager.printerLogExt.out("Bluetooth disconnectDevice")
  var existPrinter: AbstractPrinter? = null
  // A registered printer matches by MAC alone, not targetUid, and only the first match is
  // unregistered.
  for (printer in PrinterConfig.printerManager.printers) {
    val mac = (printer as? BluetoothDeviceInterface)?.macAddress
    if (mac != null && bleDeviceExt.macAddress == mac) {
      existPrinter = printer
      break
    }
  }
  if (existPrinter != null) {
    PrinterConfig.printerManager.unregistPrinter(existPrinter)
  }
  // These run even when no registered printer matched.
  PrinterConfig.printerManager.deleteBtPrinter(bleDeviceExt)
  // remove matches on MAC and targetUid.
  PrinterConfig.bleDeviceExts.remove(bleDeviceExt)
  // Invoked after removal, so bleDeviceExts no longer holds this device.
  setBlePrinter.invoke()
  // 4: disconnected device event
  PrinterManager.printerSystemExt.deviceEvent(type, printerUid, 4)
}
