/*
 * Declares the hooks the printer code calls to reach the host app: posting events and device
 * changes, reporting printer status, toasts, cash drawer events, running tasks off the caller's
 * thread and the largest receipt image size. A concrete subclass supplies each hook. A static
 * helper turns bytes into spaced uppercase hex.
 */
package cn.valririo.www.service.fun;

import android.graphics.Point;

import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.otto.DeviceEvent;

/**
 * System hooks of the printer library: events to the app, toasts, threads.
 */
public abstract class PrinterSystemExt {
    /**
     * Digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 把事件（PrintEvent、DeviceEvent 等）交给应用
     */
    public abstract void postEvent(Object event);

    public abstract void deviceEvent(int type, long printerUid, int deviceType);

    public abstract void setDeviceEvent(DeviceEvent deviceEvent);

    /**
     * 上报打印机状态（0 连接中，1 已连接，3 已断开，4 出错）；返回 true 表示已发出事件
     */
    public abstract boolean sendPrinterStatus(AbstractPrinter printer, int status, String msg);

    public abstract void openDrawerEvent();

    public abstract void toastEvent(String msg);

    public abstract void toastImgErrorEvent(int tScale, int scale);

    /**
     * 打印服务启动时调用，注册内置打印机和 USB 打印机
     */
    public abstract void sendInitEvent();

    public abstract void threadExecute(Runnable task);

    /**
     * 开钱箱时是否同时发出 openDrawerEvent
     */
    public abstract boolean openDrawerWithEvent();

    public abstract Point getReceiptImageMaxSize();

    /**
     * 字节转成以空格分隔的十六进制，例如 {0x1B, 0x40} 得到 "1B 40"；null 得到空字符串。
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Two digits plus one space per byte is always enough, so the builder never has to grow.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            // A space goes before every byte except the first, so the result has no trailing
            // separator.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // The shift on a negative byte extends the sign, and the 0x0F mask keeps the index in
            // range. For example, (byte) 0xF0 gives indexes 15 and 0, so "F0".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
