/*
 * Drives a receipt printer that sits behind a USB-to-serial adapter and sends it ESC command bytes
 * over a bulk OUT endpoint. initPrinter opens the device, claims interface 0 and sends two control
 * requests, retrying each. Only when both succeed does it create the inner output stream and set
 * isInitedOK, and the shared printer code then writes through getPrinterOutputStream. closePrinter
 * clears the flag, releases interface 0 and closes the connection; initPrinter also calls it to
 * unwind any step that fails. The inner stream uses the outer conn and dev and finds its endpoint
 * on the first write.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.service.fun.PrinterLogExt;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintEscByUsb2Serial extends AbstractEscPrinter implements UsbDeviceInterface {
    public static final String NAME = PrinterConfig.app.getString(R.string.printer_name_usb_serial_receipt);
    private final int MAX_WRITE_TIME = 4000;//一次写入的超时时间(ms)
    /**
     * Set only at the very end of a fully successful initPrinter, and cleared first thing in
     * closePrinter.
     */
    private boolean isInitedOK = false;
    private UsbManager mUsbManager;
    private UsbDevice dev;
    private Usb2SerialOutputStream outputStream;
    private UsbDeviceConnection conn;

    public PrintEscByUsb2Serial(Context context, UsbDevice dev) {
        super();
        // connectType tags this connection kind for the shared printer code, and lineWidth is
        // read once here at construction.
        connectType = CONNECT_TYPE_USB;
        this.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.dev = dev;
        lineWidth = Constance.getLineWidth();
    }

    /**
     * A null device means no adapter was supplied, so initPrinter returns false before it touches
     * UsbManager.
     */
    public boolean hasSerialPrinter() {
        return dev != null;
    }

    @Override
    public boolean initPrinter() {
        if (!hasSerialPrinter()) {
            return false;
        }

        //打印日志记录操作
        PrinterLogExt logExt = PrinterManager.printerLogExt;

        logExt.out("XXXXX initPrinter start");
        // openDevice yields null when the device cannot be opened; nothing has been claimed at
        // that point, so there is nothing to close.
        this.conn = mUsbManager.openDevice(dev);
        if (conn == null) {
            return false;
        }
        logExt.out("XXXXX initPrinter start 111");
        // With no interface there is nothing to claim, but the connection is already open, so
        // closePrinter is needed to close it.
        if (dev.getInterfaceCount() == 0) {
            closePrinter();
            return false;
        }

        UsbInterface iface = dev.getInterface(0);
        // Passing true forces the claim, detaching any kernel driver bound to the interface; a
        // refused claim still closes the connection.
        if (!conn.claimInterface(iface, true)) {
            closePrinter();
            return false;
        }
        // Each request waits up to 200 ms and is tried at most 10 times. The loop leaves early
        // only when the call returns the length of its data stage: 0 here, 7 for request 32.
        int retryCount = 10;
        while (retryCount > 0) {
            int len = conn.controlTransfer(0x21, 34, 0, 0, null, 0, 200);
            if (len == 0) {
                break;
            }
            retryCount--;
        }

        // retryCount reaches 0 only after all ten tries fail; a success on the tenth try breaks
        // the loop with the count still at 1.
        if (retryCount == 0) {
            closePrinter();
            return false;
        }
        // These seven bytes are sent unchanged as the data stage of request 32, and success means
        // all 7 were accepted.
        byte[] buffer = new byte[]{
                (byte) 0x80,
                0x25,
                0,
                0,
                0,
                0,
                0x08
        };
        retryCount = 10;
        while (retryCount > 0) {
            int len = conn.controlTransfer(0x21, 32, 0, 0, buffer, 7, 200);
            if (len == 7) {
                break;
            }
            retryCount--;
        }
        if (retryCount == 0) {
            closePrinter();
            return false;
        }

        logExt.out("XXXXX initPrinter start 444");
        // The stream is created only after both requests succeed, so getPrinterOutputStream
        // returns null until the first successful init.
        outputStream = new Usb2SerialOutputStream();
        isInitedOK = true;

        logExt.out("XXXXX initPrinter end");
        return true;
    }

    @Override
    protected void cutReceipt() {
        try {
            // Assumes initPrinter has succeeded, since outputStream is null before that; an
            // IOException is only printed, so a failed cut does not fail the job.
            if (PrinterConfig.halfCut) {
                outputStream.write(CUT_HALF_RECEIPT_CMD);
            } else {
                outputStream.write(CUT_RECEIPT_CMD);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInitedOK() {
        return isInitedOK;
    }

    @Override
    public boolean hasPrinter() {
        return isInitedOK;
    }

    /**
     * All three status queries return the flag set by initPrinter, and closePrinter clears it, so
     * the next job opens the device again.
     */
    @Override
    public boolean isConnected() {
        return isInitedOK;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void closePrinter() {
        isInitedOK = false;
        try {
            // The stream is still null when closePrinter unwinds a failed initPrinter, and this
            // check avoids dereferencing it then.
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Releases interface 0 (where initPrinter claimed it) and the connection openDevice gave.
        if (conn != null) {
            if (dev.getInterfaceCount() > 0) {
                conn.releaseInterface(dev.getInterface(0));
            }
            conn.close();
            // Clearing conn makes any later closePrinter call skip this block instead of closing
            // the connection twice.
            conn = null;
        }
    }

    @Override
    protected InputStream getPrinterInputStream() {
        // Only the OUT direction is used, so no read channel is offered.
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return outputStream;
    }

    @Override
    public UsbDevice getTargetUsbDevice() {
        return dev;
    }

    /**
     * Passes each write straight to PrintEscByUSB.usbBulkTransfer on the outer connection, with
     * MAX_WRITE_TIME as the timeout; nothing is buffered here.
     */
    class Usb2SerialOutputStream extends OutputStream {
        UsbEndpoint endOut = null;

        /**
         * Claims interface 0 again, takes its first endpoint that is both bulk and host-to-device,
         * and caches it. If the claim fails or no such endpoint exists, it returns null and
         * searches again on the next write.
         */
        private UsbEndpoint getEndOut() {
            if (endOut == null) {
                int count = dev.getInterfaceCount();
                if (count == 0) {
                    return null;
                }
                UsbInterface iface = dev.getInterface(0);
                if (conn.claimInterface(iface, true)) {
                    for (int i = 0; i < iface.getEndpointCount(); i++) {
                        UsbEndpoint ep = iface.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            endOut = ep;
                            break;
                        }
                    }
                }
            }
            return endOut;
        }

        @Override
        public void write(int byteData) throws IOException {

        }

        @Override
        public void write(byte[] buffer) throws IOException {
            PrinterManager.printerLogExt.out("XXXXX PrintEscByUsb2Serial write byte[]");
            // An empty buffer returns before the endpoint lookup; a null endpoint drops the data
            // without an error.
            if (buffer.length == 0) {
                return;
            }
            UsbEndpoint endOut = getEndOut();
            PrinterManager.printerLogExt.out("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
            if (endOut != null) {
                PrintEscByUSB.usbBulkTransfer(conn, endOut, buffer, MAX_WRITE_TIME);
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            PrinterManager.printerLogExt.out("XXXXX PrintEscByUsb2Serial write byte[] count");
            if (buffer.length == 0) {
                return;
            }
            // Throws for any range past the end. For example, length 10, offset 8 and count 4
            // gives 12 > 10, so the call throws.
            if (buffer.length <= offset || buffer.length < count || buffer.length < offset + count) {
                throw new IOException("打印长度出错");
            }
            // The slice is copied because the transfer call takes a whole array and no offset.
            byte[] realData = new byte[count];
            System.arraycopy(buffer, offset, realData, 0, count);
            UsbEndpoint endOut = getEndOut();
            PrinterManager.printerLogExt.out("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
            if (endOut != null) {
                PrintEscByUSB.usbBulkTransfer(conn, endOut, realData, MAX_WRITE_TIME);
            }
        }
    }

    public UsbDevice getDev() {
        return dev;
    }

}
