/*
 * Prints ESC/POS over raw USB. initPrinter scans the device's interfaces for the first bulk OUT
 * endpoint, opens and claims that interface, and installs an OutputStream whose writes become
 * chunked bulk transfers. closePrinter undoes all of this and is also the first step of
 * initPrinter, so reinitialising never leaves an interface claimed.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB 小票打印机：ESC/POS 数据以批量传输写到设备第一个带批量 OUT 端点的接口。
 * 需要已有这台设备的 USB 权限。
 */
public class PrintEscByUSB extends AbstractEscPrinter implements UsbDeviceInterface {
    public static final String NAME = "USB小票打印机";
    private static final int MAX_WRITE_TIME = 4000;//一次写入的超时时间(ms)
    /**
     * 一次批量传输最多的字节数
     */
    private static final int MAX_TRANSFER_SIZE = 16384;

    private final UsbManager mUsbManager;
    private final UsbDevice dev;
    private UsbDeviceConnection conn;
    private UsbInterface usbInterface;
    private UsbEndpoint endOut;

    public PrintEscByUSB(Context context, UsbDevice dev) {
        super();
        connectType = CONNECT_TYPE_USB;
        this.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.dev = dev;
    }

    /**
     * 把数据分段批量写到端点，写入失败时抛出 IOException
     */
    public static void usbBulkTransfer(UsbDeviceConnection conn, UsbEndpoint endOut, byte[] data, int timeoutMs) throws IOException {
        int offset = 0;
        // Empty data skips the loop, so nothing is sent and no error is raised.
        while (offset < data.length) {
            // Each call sends at most 16384 bytes starting at offset. For example, 40000 bytes go
            // out as 16384, 16384 and 7232, and the loop advances by the count actually sent.
            int len = conn.bulkTransfer(endOut, data, offset, Math.min(MAX_TRANSFER_SIZE, data.length - offset), timeoutMs);
            if (len < 0) {
                throw new IOException("USB打印机写入失败");
            }
            offset += len;
        }
    }

    /**
     * 打开设备并占用接口；没有权限或没有批量 OUT 端点时失败
     */
    @Override
    public synchronized boolean initPrinter() {
        closePrinter();
        // The outer condition stops at the first interface that has a match; the inner break only
        // leaves the endpoint loop.
        for (int i = 0; i < dev.getInterfaceCount() && endOut == null; i++) {
            UsbInterface iface = dev.getInterface(i);
            for (int j = 0; j < iface.getEndpointCount(); j++) {
                UsbEndpoint ep = iface.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = iface;
                    endOut = ep;
                    break;
                }
            }
        }
        if (endOut != null) {
            // Without a bulk OUT endpoint, conn stays null from closePrinter, which leads into the
            // failure branch below.
            conn = mUsbManager.openDevice(dev);
        }
        // The force flag asks Android to detach any kernel driver holding the interface.
        if (conn == null || !conn.claimInterface(usbInterface, true)) {
            PrinterManager.printerLogExt.offerLog("USB打印机打开失败：" + dev.getDeviceName());
            // Clears a half-opened connection so the object is left in its closed state.
            closePrinter();
            return false;
        }
        outputStream = new UsbOutputStream();
        isInitedOK = true;
        return true;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public synchronized void closePrinter() {
        isInitedOK = false;
        outputStream = null;
        if (conn != null) {
            // conn is set only after an interface was found, so usbInterface is non-null here.
            conn.releaseInterface(usbInterface);
            conn.close();
            conn = null;
        }
        usbInterface = null;
        endOut = null;
    }

    @Override
    protected InputStream getPrinterInputStream() {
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
     * 同一台 USB 设备上的是同一台打印机
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && dev.equals(((PrintEscByUSB) obj).dev);
    }

    private class UsbOutputStream extends OutputStream {
        @Override
        public void write(int oneByte) throws IOException {
            write(new byte[]{(byte) oneByte});
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // The slice is copied because usbBulkTransfer always sends a whole array starting at
            // index 0.
            byte[] data = new byte[count];
            System.arraycopy(buffer, offset, data, 0, count);
            usbBulkTransfer(conn, endOut, data, MAX_WRITE_TIME);
        }
    }
}
