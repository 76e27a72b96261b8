/*
 * Wraps one USB serial device as a SerialPortInterface. The constructor asks the usb-serial prober
 * for all attached drivers and picks the first one whose device identifier, from
 * getUsbDeviceIdentify, equals path. If the device opens, initPort opens the driver's first port,
 * applies the line settings and builds streams that pass byte-array reads and writes to the port.
 * If the device does not open, a permission request is sent and the port and streams stay null.
 * close only closes the port.
 */
package android_serialport_api

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager

import cn.valririo.www.app.ACTION_USB_PERMISSION
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.service.`fun`.PrinterManager

import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber

import java.io.InputStream
import java.io.OutputStream

class UsbSerialPortWrap @JvmOverloads constructor(path:String,
                        baudRate:Int,
                        dataBits:Int = 8,
                        stopBits:Int = 1,
                        parity:Int = 0) : SerialPortInterface {

    /**
     * Set only in initPort, so it stays null when no device matches or openDevice fails.
     */
    private var port:UsbSerialPort? = null
    private var inputStream:InputStream? = null
    private var outputStream:OutputStream? = null

    init {
        PrinterManager.printerLogExt.offerLog("UsbSerialPortWrap init path = $path")
        //打开外接打印机
        val usbManager = PrinterConfig.app.getSystemService(Context.USB_SERVICE) as UsbManager
        // Find all available drivers from attached devices.
        val availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)
        // With no drivers at all, nothing is opened and getInputStream and getOutputStream return
        // null.
        if (!availableDrivers.isNullOrEmpty()) {
            // Open a connection to the driver whose device matches the path.
            val driver = availableDrivers.firstOrNull { PrinterManager.printerDataExt.getUsbDeviceIdentify(it.device) == path }
            if (driver != null) {
                val connection = usbManager.openDevice(driver.device)
                // openDevice returns null when the app lacks permission for the device. A
                // broadcast under ACTION_USB_PERMISSION is requested instead, and this instance
                // never opens the port afterwards, since initPort is only called from here.
                if (connection == null) {
                    PrinterManager.printerLogExt.offerLog("UsbSerialPortWrap requestPermission:${PrinterManager.printerDataExt.getUsbDeviceIdentify(driver.device)}")
                    val intent = Intent(ACTION_USB_PERMISSION)
                    val pi = PendingIntent.getBroadcast(PrinterConfig.app, 0, intent, 0)
                    usbManager.requestPermission(driver.device, pi)
                } else {
                    initPort(driver, connection, baudRate, dataBits, stopBits, parity)
                }
            }
        }
    }

    private fun initPort(driver: UsbSerialDriver, connection: UsbDeviceConnection, baudRate: Int, dataBits: Int, stopBits: Int, parity: Int){
        // Only the driver's first port is used, and any others are ignored.
        port = driver.ports[0]
        port?.open(connection)
        port?.setParameters(baudRate, dataBits, stopBits, parity)
        PrinterManager.printerLogExt.offerLog("UsbSerialPortWrap initPort baudRate = $baudRate,dataBits = $dataBits,stopBits = $stopBits,parity = $parity")
        inputStream = object : InputStream() {
            override fun read(): Int {
                TODO("Not yet implemented")
            }

            // Blocks up to 1500 ms and returns the byte count from port.read, or 0 once the port
            // is null.
            override fun read(bytes: ByteArray): Int {
                return port?.read(bytes, 1500) ?: 0
            }

            override fun available(): Int {
                return 128
            }
        }
        outputStream = object : OutputStream() {
            override fun write(b: Int) {
                TODO("Not yet implemented")
            }

            // Write waits up to 1500 ms and does nothing when the port is null.
            override fun write(bytes: ByteArray) {
                port?.write(bytes, 1500)
            }
        }
    }

    override fun getInputStream(): InputStream? = inputStream

    override fun getOutputStream(): OutputStream? = outputStream

    /**
     * Only the port is closed, and the stream fields keep their objects.
     */
    override fun close() {
        port?.close()
    }
}
