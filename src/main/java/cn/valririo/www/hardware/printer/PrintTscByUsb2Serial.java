/*
 * Prints labels over a USB-to-serial adapter: the constructor builds a private receipt-printer
 * port for the device, and the parent forwards every connection call to it.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * USB 转串口的标签打印机：TSPL 数据经 PrintEscByUsb2Serial 的连接（接口 0 设好串口参数后的批量 OUT
 * 端点）写到设备。
 */
public class PrintTscByUsb2Serial extends AbstractUsbTscPrinter<PrintEscByUsb2Serial> {
    public static final String NAME = "USB串口标签打印机";

    public PrintTscByUsb2Serial(Context context, UsbDevice dev) {
        super(new PrintEscByUsb2Serial(context, dev));
    }

    @Override
    public String getName() {
        return NAME;
    }
}
