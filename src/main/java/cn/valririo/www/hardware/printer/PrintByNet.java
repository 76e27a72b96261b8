/*
 * Sends receipt ESC/POS data over TCP, taking its IP and display name from jobType at
 * construction. initPrinter only probes whether the printer can be reached. print opens a
 * connection lazily through getSocketWrapper and writes the job through the parent's print. It
 * always closes the connection in a finally block, so no socket outlives a job.
 */
package cn.valririo.www.hardware.printer;

import android.os.SystemClock;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.util.SystemUtil;
import cn.valririo.www.valririo_printer_base.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网络小票打印机：ESC/POS 数据经 SocketPool 的连接发往打印机的 SystemUtil.NET_PRINTER_PORT 端口。
 * <p>
 * jobType 决定 IP 和名称：0 收银小票（PrinterConfig.receiptIp），1 压桌单（tableIp），2 配送单
 * （deliveryReceiptIp），3 厨房（由子类设置 IP）。每个任务用一条新连接，打完即断开，同一台打印机的
 * 其他任务在 SocketPool 里等这条连接释放。
 */
public class PrintByNet extends AbstractEscPrinter {
    /**
     * 连接探测之后等待的时间（ms）
     */
    protected static final int INIT_DELAY_TIME = 100;

    /**
     * Copied from config when the object is built, so a later config change needs a new printer
     * object; it stays empty for jobType 3 until a subclass sets it.
     */
    protected String printerIpStr = "";
    private final SocketNopHandler nopHandler = new SocketNopHandler();
    /**
     * Null between jobs; it is created on the first stream request and cleared by closePrinter.
     */
    private SocketWrapper socketWrapper;

    public PrintByNet(int jobType) {
        super();
        this.jobType = jobType;
        connectType = CONNECT_TYPE_NET;
        intiLineWidth(jobType);
        if (jobType == 0) {
            printerIpStr = PrinterConfig.receiptIp;
        } else if (jobType == 1) {
            printerIpStr = PrinterConfig.tableIp;
        } else if (jobType == 2) {
            printerIpStr = PrinterConfig.deliveryReceiptIp;
        }
    }

    public String getIp() {
        return printerIpStr;
    }

    /**
     * 探测打印机能否连上（新连接上发送空操作后断开），结果记在 isInitedOK，并发出设备状态 1 或 4
     */
    public boolean testIp(String ip) {
        isInitedOK = SocketPool.checkConnected(ip, SystemUtil.NET_PRINTER_PORT, nopHandler);
        sendPrinterStatus(isInitedOK ? 1 : 4);
        return isInitedOK;
    }

    @Override
    public boolean initPrinter() {
        testIp(printerIpStr);
        // The pause runs after the probe whatever its result, so initPrinter always takes at least
        // 100 ms.
        SystemClock.sleep(INIT_DELAY_TIME);
        return true;
    }

    /**
     * 本任务的连接，还没有时连接打印机
     */
    protected synchronized SocketWrapper getSocketWrapper() {
        // Synchronized with closePrinter so that the input and output stream getters share one
        // connection per job.
        if (socketWrapper == null) {
            socketWrapper = SocketPool.getSocket(printerIpStr, SystemUtil.NET_PRINTER_PORT);
        }
        return socketWrapper;
    }

    @Override
    public boolean print(PrintJob printJob) throws Exception {
        try {
            return onNetPrint(printJob);
        } finally {
            // Runs even when printing throws, so a failed job never leaves the connection open.
            closePrinter();
        }
    }

    /**
     * 在网络连接上打印一个任务。连不上时断开这条连接并重新探测打印机，仍不可用则任务失败。
     */
    protected boolean onNetPrint(PrintJob printJob) throws Exception {
        if (!getSocketWrapper().isConnected()) {
            // Dropping the dead wrapper means the next stream getter asks SocketPool for a fresh
            // connection.
            closePrinter();
            isInitedOK = false;
        }
        return super.print(printJob);
    }

    @Override
    public String getName() {
        if (jobType == 1) {
            return getString(R.string.printer_name_table);
        } else if (jobType == 2) {
            return getString(R.string.printer_name_delivery);
        }
        return getString(R.string.printer_name_receipt);
    }

    /**
     * 断开本任务的连接
     */
    @Override
    public synchronized void closePrinter() {
        if (socketWrapper != null) {
            socketWrapper.close();
            socketWrapper = null;
        }
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return getSocketWrapper().getInputStream();
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return getSocketWrapper().getOutputStream();
    }

    /**
     * 同一类、同一单据类型、同一 IP 的是同一台打印机
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        PrintByNet printer = (PrintByNet) obj;
        // The IP comparison handles null even though the field starts as an empty string.
        return printer.jobType == jobType
                && (printerIpStr == null ? printer.printerIpStr == null : printerIpStr.equals(printer.printerIpStr));
    }
}
