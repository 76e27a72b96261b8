/*
 * Installed as PrinterManager.printerLogExt. PrinterManager and SystemUtil send registration
 * messages and failed test prints through offerLog.
 */
package cn.valririo.www.service.fun;

/**
 * Logging hooks of the printer library. The host decides where each kind of log goes.
 */
public abstract class PrinterLogExt {

    /**
     * 记录硬件日志
     */
    public abstract void recodeHwLog(String message);

    /**
     * 记录当前调用栈
     */
    public abstract void recordStackTrace();

    /**
     * 需要留存的业务日志
     */
    public abstract void offerLog(Object... objects);

    /**
     * This takes the same varargs form as offerLog.
     */
    public abstract void infoLog(Object... objects);

    /**
     * 调试输出
     */
    public abstract void out(Object... objects);

    /**
     * USB 打印机状态统计
     */
    public abstract void trackUsbStatus(int status);

    public abstract void trackUsbFail();
}
