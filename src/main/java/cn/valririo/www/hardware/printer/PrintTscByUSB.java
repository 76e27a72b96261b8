/*
 * Prints labels over plain USB: a private receipt-printer port is created for the same device, and
 * all connection work is forwarded to it.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * USB 标签打印机：TSPL 数据经 PrintEscByUSB 的连接（批量 OUT 端点）写到设备。
 */
public class PrintTscByUSB extends AbstractUsbTscPrinter<PrintEscByUSB> {
    public static final String NAME = "USB标签打印机";

    public PrintTscByUSB(Context context, UsbDevice dev) {
        super(new PrintEscByUSB(context, dev));
    }

    @Override
    public String getName() {
        return NAME;
    }
}
