/*
 * Drives a Bluetooth Low Energy label printer through the shared BLE manager in PrinterConfig:
 * initPrinter starts the connection, a successful connect requests a 512-byte MTU, and getWriter
 * then picks the service and writable characteristic that all later writes use. Label bytes
 * written to the stream from getPrinterOutputStream collect in one buffer, and onFinishOneJob
 * moves each finished label into a queue. completePrint sends the queued labels one at a time,
 * blocking on a lock that the write callback or a disconnect releases. printerStatus is the shared
 * readiness state that the BLE callbacks set and the status queries read.
 */
package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.deviceInterface.BluetoothDeviceInterface
import cn.valririo.www.hardware.printer.oject.TscTestJob
import cn.valririo.www.service.`fun`.PrinterManager

import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * The connection type is 4, and the printer's identity for connecting is the MAC address passed
 * in.
 */
class PrintLabelByBle(
    val mac: String,
    index: Long,
    type: Int
) : AbstractTscPrinter(), BluetoothDeviceInterface {
    private var bleDevice: BleDevice? = null
    private var os: OutputStream? = null
    private var service: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * -1 means not yet ready or connecting, 0 means ready or last write succeeded, 2 means
     * disconnected and 3 means a connect, discovery or write failure; isInitedOK, hasPrinter and
     * isConnected all test for 0.
     */
    private var printerStatus: Int = -1
    /**
     * Holds the bytes of the label currently being built; 8192 is only the starting capacity, and
     * the buffer grows as needed.
     */
    private val bos = ByteArrayOutputStream(8192)

    val callback: BleWriteCallback = object : BleWriteCallback() {
        // Called once per sent packet; only the call with current == total (for example the 3rd of
        // 3 packets) marks the whole job as written and wakes the waiting print thread.
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle onWriteSuccess current = $current")
            if (current == total) {
                PrinterManager.getPrinterLogExt().out("PrintLabelByBle onWriteSuccess all")
                printerStatus = 0
                synchronized(lock) {
                    writeAnswered = true
                    lock.notify()
                }

            }
        }

        // Any failed packet ends the job: status becomes 3 and the waiting print thread is
        // released so completePrint can record the failure.
        override fun onWriteFailure(exception: BleException) {
            PrinterManager.getPrinterLogExt().offerLog("PrintLabelByBle onWriteFailure,data:${bos.toString()}")
            PrinterManager.getPrinterLogExt().offerLog("PrintLabelByBle onWriteFailure: $exception")
            printerStatus = 3
            synchronized(lock) {
                writeAnswered = true
                lock.notify()
            }
        }

    }

    val singBytes = ByteArray(1)
    /**
     * One byte array per finished label, filled by onFinishOneJob and drained by completePrint.
     */
    private val dataJobs: MutableList<ByteArray> = mutableListOf()
    private val lock = Object()
    /**
     * Set before the waiter checks it, so a callback that answers before completePrint reaches
     * wait() is not lost.
     */
    private var writeAnswered = false

    init {
        this.connectType = 4
        this.index = index

        this.lineWidth = Constance.getLineWidth()
    }

    /**
     * Does nothing while a device is held, so a second initPrinter cannot open a parallel
     * connection; with Bluetooth off or BLE unsupported it also returns silently and status stays
     * as it was.
     */
    private fun connect() {
        if (bleDevice != null || PrinterConfig.bleManager == null) {
            return
        }
        if (PrinterConfig.bleManager.isBlueEnable && PrinterConfig.bleManager.isSupportBle) {
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle connect mac = $mac")
            PrinterConfig.bleManager.setConnectOverTime(10000L)
            PrinterConfig.bleManager.connect(mac, object : BleGattCallback() {
                override fun onStartConnect() {
                    printerStatus = -1
                    sendPrinterStatus(0)
                    PrinterManager.getPrinterLogExt().out("PrintLabelByBle onStartConnect")
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    printerStatus = 3
                    sendPrinterStatus(4)
                    PrinterManager.getPrinterLogExt().offerLog("PrintLabelByBle onConnectFail: $exception")
                }

                // Both MTU outcomes go on to getWriter, so a rejected MTU request still leaves a
                // usable connection; the short sleeps space out the GATT operations.
                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                    PrinterManager.getPrinterLogExt().out("000 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice")
                    this@PrintLabelByBle.bleDevice = bleDevice
                    SystemClock.sleep(100)
                    PrinterConfig.bleManager.setMtu(bleDevice, 512, object : BleMtuChangedCallback() {
                        override fun onSetMTUFailure(exception: BleException) {
                            PrinterManager.getPrinterLogExt().out("PrintLabelByBle onSetMTUFailure exception = $exception")
                            SystemClock.sleep(100)
                            getWriter(gatt)
                        }

                        override fun onMtuChanged(mtu: Int) {
                            PrinterManager.getPrinterLogExt().out("PrintLabelByBle onMtuChanged mtu = $mtu")
                            SystemClock.sleep(100)
                            getWriter(gatt)
                        }
                    })
                    PrinterManager.getPrinterLogExt().out("111 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice")
                }

                // Releases the GATT and the manager's callbacks, then clears bleDevice, service
                // and characteristic so a later connect() is not blocked by the early return on a
                // held device.
                override fun onDisConnected(
                        isActiveDisConnected: Boolean,
                        device: BleDevice,
                        gatt: BluetoothGatt,
                        status: Int
                ) {
                    gatt.disconnect()
                    gatt.close()
                    if (writeCharacteristic!=null)
                        PrinterConfig.bleManager.removeWriteCallback(
                        bleDevice,
                        writeCharacteristic!!.uuid.toString()
                    )
                    PrinterConfig.bleManager.removeConnectGattCallback(bleDevice)
                    PrinterConfig.bleManager.clearCharacterCallback(bleDevice)
                    PrinterConfig.bleManager.getBluetoothGattServices(bleDevice)
                    this@PrintLabelByBle.writeCharacteristic = null
                    this@PrintLabelByBle.service = null
                    this@PrintLabelByBle.bleDevice = null
                    this@PrintLabelByBle.onDisconnect()
                    PrinterManager.getPrinterLogExt().out("PrintLabelByBle onDisConnected")
                }

            })
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle connect end")
        }

    }

    // Picks the first service (last listed first) with a writable characteristic,
    // preferring write-with-response over write-without-response.
    internal fun getWriter(gatt: BluetoothGatt) {
        if (!gatt.services.isNullOrEmpty()) {
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle getWriter 111")
            for (service in gatt.services.reversed()) {
                writeCharacteristic =
                    service.characteristics?.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0 }
                        ?: service.characteristics?.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE > 0 }
                if (writeCharacteristic != null) {
                    PrinterManager.getPrinterLogExt().out("PrintLabelByBle getWriter 222")
                    this@PrintLabelByBle.service = service
                    break
                }
            }

        }
        // Ready only when both a service and a characteristic were found; with services A, B and C
        // listed, C is checked first, and if none has a writable characteristic the status becomes
        // 3.
        if (writeCharacteristic != null && service != null) {
            PrinterManager.getPrinterLogExt()
                .out("PPPPP PrintLabelByBle2 service = ${service!!.uuid.toString()} writeCharacteristic = ${writeCharacteristic!!.uuid}")
            printerStatus = 0
            sendPrinterStatus(1)

        } else {
            printerStatus = 3
            sendPrinterStatus(4)

        }
    }

    private fun onDisconnect() {
        printerStatus = 2
        sendPrinterStatus(3)
        // A write cut off by the disconnect gets no callback; its waiting print thread ends here.
        synchronized(lock) {
            writeAnswered = true
            lock.notify()
        }
    }

    /**
     * Always returns true, even when connect() skipped; readiness is known only later through
     * isInitedOK once getWriter has run.
     */
    override fun initPrinter(): Boolean {
        super.initPrinter()
        connect()
        return true
    }

    override fun isInitedOK(): Boolean {
        PrinterManager.getPrinterLogExt().out("PrintLabelByBle isInitedOK = ${printerStatus == 0}")
        return printerStatus == 0
    }

    override fun hasPrinter(): Boolean {
        return printerStatus == 0
    }

    override fun isConnected(): Boolean {
        return printerStatus == 0
    }

    override fun getName(): String {
        return "低功耗蓝牙标签机"
    }

    /**
     * The printer has no read path, so no status bytes can be read back.
     */
    override fun getPrinterInputStream(): InputStream? {
        return null
    }

    /**
     * Each call makes a new stream, but all of them write into the same shared buffer.
     */
    override fun getPrinterOutputStream(): OutputStream {
        return BleOs()
    }


    /**
     * Only the single-byte and whole-array writes are overridden; the ranged write comes from
     * OutputStream and goes through write(Int) one byte at a time.
     */
    inner class BleOs : OutputStream() {
        override fun write(b: Int) {
            bos.write(b)
        }

        override fun write(b: ByteArray?) {
            bos.write(b)
        }
    }

    /**
     * toByteArray copies the buffer, so resetting it afterwards starts the next label empty
     * without changing the queued copy.
     */
    override fun onFinishOneJob() {
        val data = bos.toByteArray()
        dataJobs.add(data)
        bos.reset()
    }

    override fun completePrint(): Boolean {
        // With no connection the pending buffer and labels are discarded and nothing is sent.
        if (bleDevice == null) {
            bos.reset()
            dataJobs.clear()
            return false
        }
        if (PrinterConfig.bleManager == null) {
            return false
        }
        // Keeps earlier failures visible; with jobs [ok, fail, ok] the third write resets
        // printerStatus to 0, but allWritten stays false.
        var allWritten = true
        dataJobs.forEach { dataJob ->
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle dataJob = ${dataJob.size}")
            writeAnswered = false
            PrinterConfig.bleManager.write(
                bleDevice,
                service!!.uuid.toString(),
                writeCharacteristic!!.uuid.toString(),
                dataJob, true,
                true, 2L, callback
            )
            // Blocks the printing thread until the write callback reports the last packet or a
            // failure, or the device disconnects, so jobs go out one at a time and in order. An
            // answer that came before this point is not waited for again.
            synchronized(lock) {
                while (!writeAnswered) {
                    lock.wait()
                }
            }
            allWritten = allWritten && printerStatus == 0

        }
        // The queue is emptied whatever the outcome, so labels that failed are not sent again.
        dataJobs.clear()
        PrinterManager.getPrinterLogExt()
            .out("PrintLabelByBle completePrint, printerStatus = ${printerStatus}")
        // The job succeeds only when every write did, not only the last one.
        val result = allWritten && printerStatus == 0
        // Reports 3 for success and 4 for failure on the current print job.
        sendJobStatus(currentPrintJob, if (result) 3 else 4)
        return result
    }

    /**
     * Closing keeps the BLE link open; the connection ends only through shutdown or a drop by the
     * device.
     */
    override fun closePrinter() {
        return
    }

    /**
     * Only asks the manager to disconnect; field cleanup and the status change happen later in
     * onDisConnected.
     */
    override fun shutdown() {
        if (bleDevice == null || PrinterConfig.bleManager == null) {
            return
        }
        PrinterConfig.bleManager.disconnect(bleDevice)
        PrinterManager.getPrinterLogExt().offerLog("PrintLabelByBle shutdown")
    }

    override fun getStatus(): Int {
        return printerStatus
    }

    /**
     * Registers this printer and waits 2 s; in disposable mode it polls readiness up to 30 times
     * at 1 s, enqueues a test label, then polls up to 30 times at 0.5 s (15 s) for status 2,
     * unregistering before it returns false on either timeout.
     */
    override fun test(disposable: Boolean): Boolean {
        PrinterConfig.printerManager.registPrinter(this);
        SystemClock.sleep(2000)
        PrinterManager.getPrinterLogExt().out("PrintLabelByBle test.disposable = $disposable")

        if (disposable) {
            var cnt = 30
            while (!isInitedOK()) {
                SystemClock.sleep(1000)
                cnt--
                if (cnt == 0) {
                    PrinterConfig.printerManager.unregistPrinter(this);
                    return false
                }
            }
            PrinterManager.getPrinterLogExt().out("PrintLabelByBle isInitedOK")
            SystemClock.sleep(1000)
            val testJob = TscTestJob();
            printJobs.add(testJob)
            cnt = 30
            while (testJob.status != 2) {
                SystemClock.sleep(500)
                cnt--
                if (cnt == 0) {
                    PrinterConfig.printerManager.unregistPrinter(this);
                    return false
                }
            }
            SystemClock.sleep(3000)
            PrinterConfig.printerManager.unregistPrinter(this);

        } else {
            val testJob = TscTestJob();
            printJobs.add(testJob)


        }
        return true
    }

    override fun getMacAddress(): String {
        return mac
    }

}
