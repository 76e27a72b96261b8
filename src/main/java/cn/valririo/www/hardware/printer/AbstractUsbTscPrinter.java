/*
 * Drives a label printer over USB by wrapping a receipt-printer port object. Every open, status,
 * close and output-stream call is forwarded to that port, so one USB connection carries the TSPL
 * data. The port must be opened through initPrinter before getPrinterOutputStream returns a usable
 * stream.
 */
package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB 标签打印机：TSPL 数据经一台 USB 小票打印机 port 的连接写到设备，连接的打开、状态和关闭都交给 port。
 */
public abstract class AbstractUsbTscPrinter<P extends AbstractEscPrinter & UsbDeviceInterface> extends AbstractTscPrinter implements UsbDeviceInterface {
    /**
     * Owns the USB connection; this class keeps no connection state of its own.
     */
    private final P port;

    protected AbstractUsbTscPrinter(P port) {
        super();
        connectType = CONNECT_TYPE_USB;
        this.port = port;
    }

    @Override
    public boolean initPrinter() {
        return port.initPrinter();
    }

    @Override
    protected boolean isInitedOK() {
        return port.isInitedOK();
    }

    @Override
    protected boolean hasPrinter() {
        return port.hasPrinter();
    }

    @Override
    protected boolean isConnected() {
        return port.isConnected();
    }

    @Override
    public void closePrinter() {
        port.closePrinter();
    }

    @Override
    protected InputStream getPrinterInputStream() {
        // No read channel is offered, so status comes only from the port's own checks.
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return port.getPrinterOutputStream();
    }

    @Override
    public UsbDevice getTargetUsbDevice() {
        return port.getTargetUsbDevice();
    }

    /**
     * 同一类、连接相同（见 port 的 equals）的是同一台打印机
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && port.equals(((AbstractUsbTscPrinter<?>) obj).port);
    }
}
