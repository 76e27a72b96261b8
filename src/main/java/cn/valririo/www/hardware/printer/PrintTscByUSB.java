package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB 标签打印机：TSPL 数据经 PrintEscByUSB 的连接（批量 OUT 端点）写到设备。
 */
public class PrintTscByUSB extends AbstractTscPrinter implements UsbDeviceInterface {
    public static final String NAME = "USB标签打印机";

    private final PrintEscByUSB usbPort;

    public PrintTscByUSB(Context context, UsbDevice dev) {
        super();
        connectType = CONNECT_TYPE_USB;
        usbPort = new PrintEscByUSB(context, dev);
    }

    @Override
    public boolean initPrinter() {
        return usbPort.initPrinter();
    }

    @Override
    protected boolean isInitedOK() {
        return usbPort.isInitedOK();
    }

    @Override
    protected boolean hasPrinter() {
        return usbPort.hasPrinter();
    }

    @Override
    protected boolean isConnected() {
        return usbPort.isConnected();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void closePrinter() {
        usbPort.closePrinter();
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return usbPort.getPrinterOutputStream();
    }

    @Override
    public UsbDevice getTargetUsbDevice() {
        return usbPort.getTargetUsbDevice();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && usbPort.equals(((PrintTscByUSB) obj).usbPort);
    }
}
