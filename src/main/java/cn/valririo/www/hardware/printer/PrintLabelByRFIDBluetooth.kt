/*
 * Drives an RFID label printer over Bluetooth through the BwbtManager singleton. Each job is
 * rendered to a bitmap and sent with an EPC, and the calling thread then blocks until the printer
 * reports the tag write or 15 seconds pass. The connection callbacks and the tag-write listener
 * report back through printerStatus, then wake the waiting print through lockNotify, which sets
 * timeout to 0. After the wait, sendJobStatus reads those two fields to decide whether the job
 * succeeded. A job can only end as a success after connect has succeeded and installed the
 * listener; print starts that connect itself when no link is up.
 */
package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.hardware.printer.oject.TscJob
import cn.valririo.www.otto.PrintEvent
import cn.valririo.www.service.`fun`.PrinterManager

import com.zalmenia.sdk.print.bluetooth.BwbtManager
import com.zalmenia.sdk.print.bluetooth.callback.ConnectDeviceCallback

import java.io.InputStream
import java.io.OutputStream

class PrintLabelByRFIDBluetooth(val mac: String, index: Long, type: Int) : AbstractTscPrinter() {
    /**
     * Callback threads read this in lockNotify while the printing thread sets it, and lockNotify
     * signals only while it is true.
     */
    @Volatile
    private var waiting = false
    /**
     * -1 before any connect, 0 when ready or the last tag write succeeded, 2 after a disconnect, 3
     * after a connect, render or tag-write failure; print refuses to run unless it is 0.
     */
    private var printerStatus = -1
    /**
     * EPC of the job in progress; it is sent with the bitmap and attached as extra to a success
     * event.
     */
    private var productRFIDEpc = ""

    private val lock = java.lang.Object()
    /**
     * Doubles as the wake flag: print sets it to 15000 before waiting and lockNotify sets it to 0,
     * so a 0 after the wait means a callback arrived rather than the wait running out.
     */
    private var timeout = 10000L

    override fun isInitedOK(): Boolean {
        // The log shows whether the status is ready, but the result reflects only the Bluetooth
        // link, so a connected printer in error status still counts as initialised.
        PrinterManager.printerLogExt.out("PrintLabelByRFIDBluetooth isInitedOK = " + (printerStatus == 0))
        return BwbtManager.getInstance().isConnection
    }

    override fun hasPrinter(): Boolean {
        return BwbtManager.getInstance().isConnection
    }

    override fun isConnected(): Boolean {
        return BwbtManager.getInstance().isConnection
    }

    override fun getName(): String {
        return "RFID蓝牙标签机"
    }

    override fun closePrinter() {
        // Wakes any print blocked on the lock first, so it does not sit out its 15 s after the
        // link is dropped.
        lockNotify()
        if (BwbtManager.getInstance().isConnection) {
            BwbtManager.getInstance().disconnect()
            PrinterManager.printerLogExt.offerLog("PrintLabelByRFIDBluetooth closePrinter")

            // Off the main thread the caller is held five seconds after disconnecting; the main
            // thread is never put to sleep here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SystemClock.sleep(5000)
            }
        }
    }

    override fun getPrinterInputStream(): InputStream? {
        return null
    }

    /**
     * Writes to this stream are discarded; job content reaches the printer only as the bitmap sent
     * in print.
     */
    override fun getPrinterOutputStream(): OutputStream {
        return RFIDBluetoothOs()
    }

    override fun initPrinter(): Boolean {
        super.initPrinter()
        // connect can return before the link is up, so this reports true regardless; print checks
        // the link again after a pause.
        connect()
        return true
    }

    override fun completePrint(): Boolean {
        if (!BwbtManager.getInstance().isConnection) {
            return false
        }

        PrinterManager.printerLogExt.out("PrintLabelByRFIDBluetooth completePrint, printerStatus = $printerStatus")
        sendJobStatus()
        // A failed write or bitmap fails only this job; the connection is still up, so the next
        // job is not refused for it.
        if (printerStatus == 3) {
            printerStatus = 0
        }
        return BwbtManager.getInstance().isConnection
    }

    private fun sendJobStatus() {
        val lastPrintEvent = lastPrintEvent
        // Skips posting when the last event already reported success (status 3) for this job's
        // uid, so a job that succeeded gets no second result.
        if (lastPrintEvent != null && lastPrintEvent.getUid() == currentPrintJob.uid && lastPrintEvent.getStatus() == 3) {
            return
        }

        val printEvent = PrintEvent()
        printEvent.setUid(currentPrintJob.uid)
        printEvent.setClazz(currentPrintJob.javaClass)
        printEvent.setQty(currentPrintJob.cnt)

        // Success needs a ready status and timeout at 0, meaning a callback woke the wait; a 15 s
        // expiry leaves timeout at 15000, and the job is then reported with status 4.
        if (printerStatus == 0 && timeout == 0L) {
            printEvent.setStatus(3)
            printEvent.setExtra(productRFIDEpc)
        } else {
            printEvent.setStatus(4)
        }

        this.lastPrintEvent = printEvent
        PrinterManager.printerSystemExt.postEvent(printEvent)
    }

    override fun shutdown() {

    }

    override fun getStatus(): Int {
        return printerStatus
    }

    override fun print(printJob: PrintJob): Boolean {
        printUtil = PrintUtil(this)
        sendJobStatus(printJob, 1)
        // If the link is down, a connect is started and given 300 ms; a slower connect fails the
        // job, with status 4 sent in both the printer and the job event.
        if (!isInitedOK()) {
            initPrinter()
            SystemClock.sleep(300)
            if (!isInitedOK()) {
                PrinterManager.printerLogExt.offerLog("AbstractTscPrinter isInitedOK = false")
                sendPrinterStatus(4)
                sendJobStatus(printJob, 4)
                return false
            }
        }
        printJob.prepare()
        val printStrings = printJob.toPrintStrings(this@PrintLabelByRFIDBluetooth)
        // With no print strings there is nothing to send, and the job returns true without a
        // completion event.
        if (printStrings.isNullOrEmpty()) {
            return true
        }
        productRFIDEpc = printJob.extraData
        // Any status other than 0, including -1 before the first connect callback, aborts with an
        // exception instead of a job event.
        if (getStatus() != 0) {
            throw AbstractPrinter.PrinterStatusException("打印机错误")
        }

        val labelWidth = (printJob as TscJob).labelWidth
        // Scales line width from 24 at width 40, rounding half up: width 60 gives 24*1.5+0.5 =
        // 36.5, so 36.
        lineWidth = (24 * (labelWidth / 40.0f) + 0.5).toInt()
        sendJobStatus(printJob, 2)

        // Only the first string is rendered; the marker "finish" skips rendering and goes straight
        // to completion.
        val printString = printStrings[0]

        if (!TextUtils.equals(printString, "finish")) {
            var bitmap: Bitmap? = null
            try {
                bitmap = AbstractTscPrinter.templateToPrintBitmap(printString, labelWidth, printJob.labelHeight, 1.58f, true)
            } catch (e: Exception) {
                // A render failure leaves bitmap null, skips the wait, and lets completePrint
                // report status 4 and then reset this to 0.
                printerStatus = 3
            }

            if (bitmap != null) {
                // waiting is set before the bitmap goes out, so a result that comes back before
                // the wait below still sets timeout to 0, and the wait is then skipped.
                timeout = 15000
                waiting = true
                BwbtManager.getInstance().printBitmap(bitmap, productRFIDEpc)
                // The check under the lock catches a result that came back before the wait starts,
                // because a notify with no waiter is lost.
                synchronized(lock) {
                    if (timeout != 0L) {
                        lock.wait(15000)
                    }
                }
                waiting = false
            }
        }

        val result = completePrint()
        sleepAfterPrint(printStrings, 0, true)

        return result
    }

    private fun connect() {
        if (BwbtManager.getInstance().isConnection) {
            return
        }

        // When no device is known for mac, nothing happens: the status is unchanged and the later
        // link check fails the job.
        val bluetoothDevice = BwbtManager.getInstance().getBluetoothDevice(mac)
        if (bluetoothDevice != null) {
            BwbtManager.getInstance().connectDevice(bluetoothDevice, object : ConnectDeviceCallback {
                override fun connectSuccess(device: BluetoothDevice?) {
                    // Status is set to ready first; if the link is gone 100 ms later, it becomes 3
                    // and the callback throws.
                    printerStatus = 0
                    SystemClock.sleep(100)
                    if (!BwbtManager.getInstance().isConnection) {
                        printerStatus = 3
                        throw AbstractPrinter.PrinterStatusException("打印机错误")
                    }

                    // The tag-write listener is installed only here, so write results are reported
                    // only after a successful connect.
                    setListener()
                    lockNotify()
                }

                override fun disConnect() {
                    // Status 2 blocks further prints until a new connect succeeds; the listener is
                    // removed and a waiting print is woken, and that print then reports failure.
                    printerStatus = 2
                    sendPrinterStatus(3)
                    BwbtManager.getInstance().removeTidEpcListener()
                    lockNotify()
                }

                override fun connectError(error: Throwable?) {
                    printerStatus = 3
                    sendPrinterStatus(4)
                    PrinterManager.printerLogExt.offerLog("PrintLabelByRFIDBluetooth onConnectFail: $error")
                    lockNotify()
                }
            })
        }
    }

    private fun setListener() {
        // Both outcomes wake the waiting print; success leaves status 0, so sendJobStatus reports
        // the job as done with its EPC.
        BwbtManager.getInstance().setTidEpcListener { error, epc, isSuccess ->
            if (isSuccess == true) {
                PrinterManager.printerLogExt.out("PrintLabelByRFIDBluetooth onWriteSuccess")
                printerStatus = 0
                lockNotify()
            } else {
                PrinterManager.printerLogExt.offerLog("PrintLabelByRFIDBluetooth onWriteFailure")
                printerStatus = 3
                lockNotify()
            }
        }
    }

    private fun lockNotify() {
        // Does nothing when no print is waiting, so a callback outside a print leaves timeout
        // unchanged.
        if (waiting) {
            synchronized(lock) {
                timeout = 0L
                lock.notify()
            }
        }
    }

    inner class RFIDBluetoothOs : OutputStream() {
        override fun write(data: ByteArray) {

        }

        override fun write(b: Int) {

        }
    }

    init {
        // Runs on construction: it prepares the Bluetooth manager with the app and sets the
        // default line width, which print later replaces for each label.
        BwbtManager.getInstance().init(PrinterConfig.app)
        connectType = 4
        this.index = index
        this.lineWidth = Constance.getLineWidth()
    }
}
