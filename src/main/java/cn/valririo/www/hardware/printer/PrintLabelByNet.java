/*
 * Sends TSPL label data over TCP to the label printer IP, which is read from config at
 * construction. initPrinter only probes whether the printer can be reached. print opens a
 * connection lazily through getSocketWrapper and closes it in a finally block, so each job uses
 * its own socket.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.util.SystemUtil;
import cn.valririo.www.valririo_printer_base.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网络标签打印机：TSPL 数据经 SocketPool 的连接发往 PrinterConfig.receiptLabelIp 的
 * SystemUtil.NET_PRINTER_PORT 端口。每个任务用一条新连接，打完即断开。
 */
public class PrintLabelByNet extends AbstractTscPrinter {

    protected String printerIpStr;
    private final SocketNopHandler nopHandler = new SocketNopHandler();
    private SocketWrapper socketWrapper;

    public PrintLabelByNet(long printerId) {
        super();
        index = printerId;
        connectType = CONNECT_TYPE_NET;
        // Read once here, so a changed label IP in config takes effect only for a newly built
        // printer.
        printerIpStr = PrinterConfig.receiptLabelIp;
    }

    /**
     * 探测打印机能否连上，结果记在 isInitedOK，并发出设备状态 1 或 4
     */
    public boolean testIp(String ip) {
        isInitedOK = SocketPool.checkConnected(ip, SystemUtil.NET_PRINTER_PORT, nopHandler);
        sendPrinterStatus(isInitedOK ? 1 : 4);
        return isInitedOK;
    }

    @Override
    public boolean initPrinter() {
        // Returns true whatever the probe found; callers read the result from isInitedOK.
        testIp(printerIpStr);
        return true;
    }

    private synchronized SocketWrapper getSocketWrapper() {
        // Opened lazily; synchronized with closePrinter so both stream getters share the job's
        // connection.
        if (socketWrapper == null) {
            socketWrapper = SocketPool.getSocket(printerIpStr, SystemUtil.NET_PRINTER_PORT);
        }
        return socketWrapper;
    }

    /**
     * 连不上时断开这条连接并重新探测打印机，仍不可用则任务失败；打完断开
     */
    @Override
    public boolean print(PrintJob printJob) throws Exception {
        try {
            if (!getSocketWrapper().isConnected()) {
                // The dead wrapper is dropped so the next stream request opens a fresh connection.
                closePrinter();
                isInitedOK = false;
            }
            return super.print(printJob);
        } finally {
            // Runs on success and on exception, so no connection outlives a job.
            closePrinter();
        }
    }

    @Override
    public String getName() {
        return getString(R.string.net_label_printer);
    }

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
}
