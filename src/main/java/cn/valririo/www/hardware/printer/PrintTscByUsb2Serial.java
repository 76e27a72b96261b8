package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB 转串口的标签打印机：TSPL 数据经 PrintEscByUsb2Serial 的连接（接口 0 设好串口参数后的批量 OUT
 * 端点）写到设备。
 */
public class PrintTscByUsb2Serial extends AbstractTscPrinter implements UsbDeviceInterface {
    public static final String NAME = "USB串口标签打印机";

    private final PrintEscByUsb2Serial serialPort;

    public PrintTscByUsb2Serial(Context context, UsbDevice dev) {
        super();
        connectType = CONNECT_TYPE_USB;
        serialPort = new PrintEscByUsb2Serial(context, dev);
    }

    @Override
    public boolean initPrinter() {
        return serialPort.initPrinter();
    }

    @Override
    protected boolean isInitedOK() {
        return serialPort.isInitedOK();
    }

    @Override
    protected boolean hasPrinter() {
        return serialPort.hasPrinter();
    }

    @Override
    protected boolean isConnected() {
        return serialPort.isConnected();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void closePrinter() {
        serialPort.closePrinter();
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return serialPort.getPrinterOutputStream();
    }

    @Override
    public UsbDevice getTargetUsbDevice() {
        return serialPort.getTargetUsbDevice();
    }
}
