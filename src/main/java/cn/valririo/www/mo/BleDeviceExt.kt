/*
 * Models a Bluetooth device entry whose identity rests only on MAC address and target uid, and
 * tears one down: the helper unregisters any Bluetooth printer with the same MAC, deletes the
 * stored Bluetooth printer, drops the entry from the config list, runs the caller's callback and
 * reports a disconnect event.
 */
package cn.valririo.www.mo

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.AbstractPrinter
import cn.valririo.www.hardware.printer.deviceInterface.BluetoothDeviceInterface
import cn.valririo.www.service.`fun`.PrinterManager

import java.io.Serializable

data class BleDeviceExt(val name: String, val macAddress: String, val deviceType: Int, val targetUid: Long, val isVersion3: Boolean = false) : Serializable {

    /**
     * Built once at construction, e.g. name "P1" and MAC "AA" give "P1(AA)".
     */
    val showName = "$name($macAddress)"


    /**
     * Name, deviceType and isVersion3 are ignored, so entries differing only in those compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleDeviceExt

        if (macAddress != other.macAddress) return false

        return targetUid == other.targetUid
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = result * 31 + targetUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "BleDeviceExt(name='$name', macAddress='$macAddress', isVersion3=$isVersion3)"
    }

    companion object {
        @Suppress("SpellCheckingInspection")
        const val DEVICE_PRINTER = 0
        const val DEVICE_SCALE = 1
        const val DEVICE_UNKNOWN = -1
        private const val serialVersionUID = -677L
    }
}

/**
 * 断开蓝牙设备连接
 */
fun disconnectDevice(bleDeviceExt: BleDeviceExt, type: Int, printerUid: Long, setBlePrinter: () -> Unit) {
  PrinterManager.printerLogExt.out("Bluetooth disconnectDevice")
  var existPrinter: AbstractPrinter? = null
  // Only printers implementing BluetoothDeviceInterface with a non-null MAC can match, and the
  // first match wins.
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
  PrinterConfig.printerManager.deleteBtPrinter(bleDeviceExt)
  // Removal goes through equals, so it drops an entry with the same MAC and targetUid.
  PrinterConfig.bleDeviceExts.remove(bleDeviceExt)
  // Runs after every registry and list change above.
  setBlePrinter.invoke()
  // 4: disconnected device event
  PrinterManager.printerSystemExt.deviceEvent(type, printerUid, 4)
}
