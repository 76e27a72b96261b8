/*
 * Drives one BLE printer through a fixed lifecycle. initPrinter calls connect, which opens the
 * link with a 10 s timeout, asks for a 512-byte MTU and, whether or not that succeeds, runs
 * getWriter to pick a writable characteristic; only then does printerStatus become 0 and the
 * printer count as ready. Print data goes through BleOs into a shared buffer until completePrint
 * sends it. printerStatus, the device fields and the lock/writeAnswered pair are shared between
 * the BLE callbacks and the printing caller. A disconnect clears the connection fields, sets
 * status 2 and wakes any waiting print.
 */
package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.deviceInterface.BluetoothDeviceInterface
import cn.valririo.www.hardware.printer.oject.EscTestJob
import cn.valririo.www.valririo_printer_base.R
import cn.valririo.www.service.`fun`.PrinterManager

import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Print bytes collect in bos and reach the device only in completePrint, which sends them as one
 * BLE write and blocks until the write callback answers or the device disconnects.
 */
class PrintByBle(val mac: String, index: Long, type: Int) : AbstractEscPrinter(), BluetoothDeviceInterface {

    /**
     * Read once from PrinterConfig.app resources when the companion is first used; getRealName
     * builds every non-BLE-job name from these.
     */
    companion object {
        val NAME_0: String = PrinterConfig.app.getString(R.string.kichen_all)
        val NAME: String = PrinterConfig.app.getString(R.string.printer_name_kitchen)
    }

    /**
     * Set in onConnectSuccess and cleared in onDisConnected. While non-null, connect() is a no-op
     * and completePrint may write.
     */
    private var bleDevice: BleDevice? = null
    private var os: OutputStream? = null
    private var service: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    // -1: not connected yet, 0: ready, 2: disconnected, 3: error
    private var printerStatus = -1
    /**
     * Holds every byte written through any BleOs until completePrint sends or discards it; 8 KiB
     * is only the starting capacity and the buffer grows.
     */
    private val bos = ByteArrayOutputStream(8 * 1024)
    /**
     * Computed once in init, so later changes to PrinterConfig.localUserPrinters do not rename
     * this printer.
     */
    private var realName: String

    /**
     * For jobType 0 the name is the BLE string resource. Otherwise index 0 gives NAME_0, and 1 to
     * 3 give NAME followed directly by the digit. Any other index takes the first local user
     * printer whose uid equals it and yields "NAME - <its name>", or an empty name if none
     * matches.
     */
    private fun getRealName(): String {
        if (jobType == 0) {
            return getString(R.string.printer_name_ble)!!
        }
        var name = ""
        when (index) {
            0L -> name = NAME_0
            // String plus Int appends the digit with no separator: index 1 gives NAME immediately
            // followed by "1".
            1L -> name = NAME + 1
            2L -> name = NAME + 2
            3L -> name = NAME + 3
            else -> {
                for (localUserPrinter in PrinterConfig.localUserPrinters) {
                    if (localUserPrinter.userPrinter.uid == index) {
                        name = NAME + " - " + localUserPrinter.userPrinter.name
                        break
                    }
                }
            }
        }
        return name
    }

    /**
     * jobType and index must be assigned before getRealName runs, because it reads both.
     */
    init {
        connectType = 4
        jobType = type
        this.index = index
        intiLineWidth(type)
        realName = getRealName()
    }

    /**
     * Registers the printer first. With disposable, it polls readiness once a second up to 30
     * times (about 30 s), queues an EscTestJob, polls its status every 500 ms up to 30 times
     * (about 15 s), and unregisters only if both waits succeed. Without disposable it just queues
     * the job and returns true at once.
     */
    override fun test(disposable: Boolean): Boolean {
        PrinterConfig.printerManager.registPrinter(this)
        PrinterManager.printerLogExt.out("PrintByBle test.disposable = $disposable")
        if (disposable) {
            var cnt = 30
            while (!isInitedOK()) {
                SystemClock.sleep(1000)
                cnt--
                if (cnt == 0) {
                    return false
                }
            }
            PrinterManager.printerLogExt.out("PrintByBle isInitedOK")
            val testJob = EscTestJob()
            printJobs.add(testJob)

            cnt = 30
            while (testJob.status != 2) {
                SystemClock.sleep(500)
                cnt--
                if (cnt == 0) {
                    return false
                }
            }
            PrinterConfig.printerManager.unregistPrinter(this)
        } else {
            val testJob = EscTestJob()
            printJobs.add(testJob)
        }
        return true
    }

    override fun getMacAddress(): String {
        return mac
    }

    /**
     * Returns silently, leaving printerStatus unchanged, when a device is already held, no BLE
     * manager exists, Bluetooth is off or BLE is unsupported.
     */
    private fun connect() {
        if (bleDevice != null) {
            return
        }
        if (PrinterConfig.bleManager == null) {
            return
        }
        val blueEnable = PrinterConfig.bleManager.isBlueEnable
        if (!blueEnable || !PrinterConfig.bleManager.isSupportBle) {
            return
        }
        PrinterManager.printerLogExt.out("PrintByBle connect mac = $mac")
        PrinterConfig.bleManager.setConnectOverTime(10000)
        PrinterConfig.bleManager.connect(mac, object : BleGattCallback() {

            // Each attempt starts from -1, so isInitedOK stays false until getWriter finishes.
            override fun onStartConnect() {
                PrinterManager.printerLogExt.recodeHwLog("PrintByBle onStartConnect")
                printerStatus = -1
                sendPrinterStatus(0)
            }

            // Status 3 is paired with reported printer status 4, the same pair getWriter uses when
            // no writable characteristic is found.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                PrinterManager.printerLogExt.recodeHwLog("PrintByBle onConnectFail")
                printerStatus = 3
                sendPrinterStatus(4)
            }

            // The device is stored before the MTU request. Both MTU callbacks end in getWriter, so
            // an MTU failure does not stop setup.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                PrinterManager.printerLogExt.out("PrintByBle onConnectSuccess bleDevice = $bleDevice")
                this@PrintByBle.bleDevice = bleDevice
                SystemClock.sleep(100)
                val mBleMtuChangedCallback = object : BleMtuChangedCallback() {
                    override fun onSetMTUFailure(exception: BleException) {
                        PrinterManager.printerLogExt.out("PrintByBle onSetMTUFailure exception = $exception")
                        SystemClock.sleep(100)
                        getWriter(gatt)
                        return
                    }

                    override fun onMtuChanged(mtu: Int) {
                        PrinterManager.printerLogExt.out("PrintByBle onMtuChanged mtu = $mtu")
                        SystemClock.sleep(100)
                        getWriter(gatt)
                    }
                }
                PrinterConfig.bleManager.setMtu(bleDevice, 512, mBleMtuChangedCallback)
                PrinterManager.printerLogExt.out("111 PrintByBle onConnectSuccess bleDevice = $bleDevice")
            }

            // Releases the GATT and the manager callbacks, then clears writeCharacteristic,
            // service and bleDevice. Only after that does it call onDisconnect; its shutdown then
            // finds bleDevice null and does not remove callbacks or disconnect a second time.
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                gatt.disconnect()
                gatt.close()
                if (writeCharacteristic != null) {
                    PrinterConfig.bleManager.removeWriteCallback(bleDevice, writeCharacteristic!!.uuid.toString())
                }
                PrinterConfig.bleManager.removeConnectGattCallback(bleDevice)
                PrinterConfig.bleManager.clearCharacterCallback(bleDevice)
                PrinterConfig.bleManager.getBluetoothGattServices(bleDevice)
                writeCharacteristic = null
                service = null
                bleDevice = null
                onDisconnect()
                PrinterManager.printerLogExt.out("PrintByBle onDisConnected")
            }
        })
        PrinterManager.printerLogExt.out("PrintByBle connect end")
    }

    /**
     * Walks services from last to first. In each one it takes the first characteristic with
     * PROPERTY_WRITE, or, failing that, the first with PROPERTY_WRITE_NO_RESPONSE, and stops at
     * the first service that yields one. Example: with services [A, B], where A has a write
     * characteristic and B only a write-no-response one, B is chosen because it is checked first.
     */
    internal fun getWriter(gatt: BluetoothGatt) {
        var characteristic: BluetoothGattCharacteristic? = null
        val services = gatt.services
        if (services != null && services.isNotEmpty()) {
            PrinterManager.printerLogExt.out("PrintByBle getWriter 111")
            // Prefer a characteristic supporting write, else write without response
            for (service in gatt.services.reversed()) {
                characteristic = if (service.characteristics?.firstOrNull {
                            return@firstOrNull it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
                        } != null) {
                    service.characteristics?.firstOrNull {
                        return@firstOrNull it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
                    }
                } else {
                    service.characteristics?.firstOrNull {
                        return@firstOrNull it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE > 0
                    }
                }
                // This is assigned on every pass, so after a fruitless loop it is null and the
                // failure branch below runs.
                writeCharacteristic = characteristic
                if (characteristic != null) {
                    PrinterManager.printerLogExt.out("PrintByBle getWriter 222")
                    this.service = service
                    break
                }
            }
        }
        // Here service is the field, since the loop variable is out of scope; status 0 with
        // reported status 1 marks the printer ready.
        if (writeCharacteristic != null && service != null) {
            PrinterManager.printerLogExt.out("PPPPP PrintByBle2 service = ${service!!.uuid} writeCharacteristic = ${writeCharacteristic!!.uuid}")
            this.printerStatus = 0
            this.sendPrinterStatus(1)
        } else {
            this.printerStatus = 3
            this.sendPrinterStatus(4)
        }
    }

    /**
     * onWriteSuccess may fire once per sent packet, so only current == total, the last packet,
     * sets status 0 and releases completePrint.
     */
    val callback = object : BleWriteCallback() {
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            PrinterManager.printerLogExt.out("PrintByBle onWriteSuccess")
            if (current == total) {
                PrinterManager.printerLogExt.out("PrintByBle onWriteSuccess all")
                printerStatus = 0
                synchronized(lock) {
                    writeAnswered = true
                    lock.notify()
                }
            }

        }

        // Status 3 makes the waiting completePrint return false and report job status 4.
        override fun onWriteFailure(exception: BleException) {
            PrinterManager.printerLogExt.out("PrintByBle onWriteFailure")
            printerStatus = 3
            synchronized(lock) {
                writeAnswered = true
                lock.notify()
            }
        }
    }

    /**
     * A print waiting at that point wakes, sees status 2 and returns false.
     */
    private fun onDisconnect() {
        printerStatus = 2
        sendPrinterStatus(3)
        // A write cut off by the disconnect gets no callback; its waiting print thread ends here.
        synchronized(lock) {
            writeAnswered = true
            lock.notify()
        }
        shutdown()
    }

    /**
     * Returns true without waiting for the link; readiness shows later through isInitedOK.
     */
    override fun initPrinter(): Boolean {
        super.initPrinter()
        connect()
        return true
    }

    /**
     * isInitedOK, hasPrinter and isConnected all reduce to printerStatus == 0, which only
     * getWriter and a successful write set.
     */
    override fun isInitedOK(): Boolean {
        PrinterManager.printerLogExt.out("PrintByBle isInitedOK = ${printerStatus == 0}")
        return printerStatus == 0
    }

    override fun hasPrinter(): Boolean {
        return printerStatus == 0
    }

    override fun isConnected(): Boolean {
        return printerStatus == 0
    }

    override fun getName(): String {
        return realName
    }

    /**
     * No input stream is offered, so nothing is ever read back from the printer.
     */
    override fun getPrinterInputStream(): InputStream? {
        return null
    }

    /**
     * A new BleOs is returned on each call, but all of them feed the same bos; nothing reaches the
     * device before completePrint.
     */
    override fun getPrinterOutputStream(): OutputStream {
        return BleOs()
    }

    /**
     * With no device, the buffered bytes are dropped so they do not leak into the next job.
     */
    override fun completePrint(): Boolean {
        if (bleDevice == null) {
            bos.reset()
            return false
        }
        PrinterConfig.bleManager ?: return false
        // This is reset before the write is started, so an answer arriving before the wait loop is
        // kept rather than overwritten, which would leave the loop waiting forever.
        writeAnswered = false
        // toByteArray copies the buffer, so resetting bos straight after does not affect the data
        // being sent.
        PrinterConfig.bleManager.write(bleDevice!!, service!!.uuid.toString(), writeCharacteristic!!.uuid.toString(), bos.toByteArray(), callback)
        bos.reset()
        // Wait until the write callback reports the result
        synchronized(lock) {
            // An answer that came before this point is not waited for again. Only the write
            // callback or a disconnect sets writeAnswered.
            while (!writeAnswered) {
                // wait() releases the monitor and has no timeout, so this returns only through the
                // write callback or onDisconnect.
                lock.wait()
            }
        }
        PrinterManager.printerLogExt.out("PrintByBle completePrint, printerStatus = $printerStatus")
        val result = printerStatus == 0
        // Job status 3 is reported on success and 4 on failure.
        sendJobStatus(currentPrintJob, if (result) 3 else 4)
        return result
    }

    override fun closePrinter() {

    }

    /**
     * Does nothing if any of the three fields is null, for example after onDisConnected has
     * cleared them.
     */
    override fun shutdown() {
        if (bleDevice != null && PrinterConfig.bleManager != null && writeCharacteristic != null) {
            PrinterConfig.bleManager.removeWriteCallback(bleDevice, writeCharacteristic!!.uuid.toString())
            PrinterConfig.bleManager.removeConnectGattCallback(bleDevice)
            PrinterConfig.bleManager.disconnect(bleDevice)
        }
    }

    /**
     * Inner class, so its writes land in the enclosing printer's bos; write(Int) keeps only the
     * low 8 bits.
     */
    inner class BleOs : OutputStream() {

        override fun write(b: Int) {
            bos.write(b)
        }

        @Throws(IOException::class)
        override fun write(data: ByteArray) {
            bos.write(data)
        }
    }

    /**
     * Returns the raw values described at printerStatus: -1, 0, 2 or 3.
     */
    override fun getStatus(): Int {
        return printerStatus
    }

    val singBytes = ByteArray(1)

    /**
     * Monitor shared by completePrint and the write and disconnect paths; writeAnswered below is
     * read and set only while holding it.
     */
    private val lock = Object()
    private var writeAnswered = false
}
