/*
 * Sends print jobs to a network printer by first collecting the job's output in memory, then
 * writing it as one block and watching the printer's 4-byte status replies. onNetPrint starts a
 * fresh buffer and checks the socket before handing the job to the superclass. Anything written to
 * getPrinterOutputStream lands in printData through XPPrintOutStream. completePrint joins that
 * buffer, polls status over the real socket stream, waits out error states, writes the data and
 * reads replies, with up to three passes. The retryTime and printerClosed fields are shared with
 * closePrinter, which ends those passes and silences failure reports.
 */
package cn.valririo.www.hardware.printer;

import android.os.SystemClock;

import cn.valririo.www.hardware.printer.oject.EscTestJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.PrintTask;
import cn.valririo.www.hardware.printer.util.SystemUtil;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.service.fun.PrinterSystemExt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XPPrinterByNet extends PrintKitchenByNet {

    /**
     * Status query written at the start of each completePrint pass, before the first 4-byte status
     * read.
     */
    private static final byte[] XP_PRINTER_QUERY_STATUS = new byte[]{};

    public XPPrinterByNet(long index) {
        super(index);
    }

    @Override
    public boolean initPrinter() {
        // A new buffering stream is made on each init; it appends to printData, so onNetPrint must
        // have created that list before anything is written.
        xpPrintOutStream = new XPPrintOutStream();
        // The IP is probed only when it is non-empty and passes SystemUtil.isIp; either way the
        // method waits INIT_DELAY_TIME and reports success.
        if (!printerIpStr.equals("") && SystemUtil.isIp(printerIpStr)) {
            testIp(printerIpStr);
        }
        SystemClock.sleep(INIT_DELAY_TIME);
        return true;
    }

    public void setIp(String ip) {
       this.printerIpStr = ip;
    }

    private XPPrintOutStream xpPrintOutStream;

    @Override
    protected synchronized OutputStream getPrinterOutputStream() {
        return xpPrintOutStream;
    }

    /**
     * Gate checked by every status-reporting helper below; as written it returns false, so those
     * helpers stop before recording a task state or posting an event.
     */
    private boolean isReceiptKitchenJobAgent(PrintJob printJob) {
        return false;
    }

    public void testPrint() {
        // Runs the built-in test job on the printer system's worker thread; any exception is only
        // printed, so the caller gets no result.
        PrinterManager.printerSystemExt.threadExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    print(new EscTestJob());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chunks written by the superclass for the current job, in write order; replaced per job by
     * onNetPrint and read by completePrint through getPrintData.
     */
    private List<byte[]> printData;
    private final int MAX_RETRY_TIME = 2;
    /**
     * Counts passes of completePrint's main loop, which runs while retryTime <= MAX_RETRY_TIME, so
     * values 0, 1 and 2 allow at most three passes; any value of MAX_RETRY_TIME + 1 or more stops
     * further passes.
     */
    private int retryTime = 0;
    /**
     * Set by closePrinter and cleared by onNetPrint; while set, connectError and printFail report
     * nothing.
     */
    private boolean printerClosed = false;

    @Override
    protected boolean onNetPrint(PrintJob printJob) throws Exception {

        // A fresh list per job, so chunks from a previous job are not sent again.
        printData = new ArrayList<byte[]>();

        printerClosed = false;
        SocketWrapper socketWrapper = getSocketWrapper();
        // A missing or disconnected socket is only reported here; the job still goes on to the
        // superclass.
        if (socketWrapper == null || !socketWrapper.isConnected()) {
            connectError(printJob);
        }


        return super.onNetPrint(printJob);
    }

    private void connectError(PrintJob printJob) {
        PrinterManager.printerLogExt.out("", "connectError>>>>>>>>>>>>>", printJob.getUid());
        if (!isReceiptKitchenJobAgent(printJob)) {
            return;
        }

        if (printerClosed) {
            return;
        }

        String msg = "" + getIp() + ":9100";
        // State 3 is the failure state, the same one printFail records.
        updatePrintTask(printJob, 3, msg);
        sendPrintEvent(printJob, msg);
    }

    private void printSuccess(PrintJob printJob) {
        if (!isReceiptKitchenJobAgent(printJob)) {
            return;
        }

        PrinterManager.printerLogExt.out("", "printSuccess>>>>>>>>>>>>>", printJob.getUid());

        updatePrintTask(printJob, 2, "");
    }

    private void printing(PrintJob printJob) {
        if (!isReceiptKitchenJobAgent(printJob)) {
            return;
        }

        PrinterManager.printerLogExt.out("", "printing>>>>>>>>>>>>>", printJob.getUid());

        updatePrintTask(printJob, 1, "");
    }

    private void retryPrint(PrintJob printJob) {
        if (!isReceiptKitchenJobAgent(printJob)) {
            return;
        }

        PrinterManager.printerLogExt.out("", "retryPrint>>>>>>>>>>>>>", printJob.getUid());

        updatePrintTask(printJob, 4, "");
    }

    private void printFail(PrintJob printJob) {
        if (!isReceiptKitchenJobAgent(printJob)) {
            return;
        }

        if (printerClosed) {
            return;
        }

        String msg = "\u53a8\u6253\u5931\u8d25, \u6253\u5370\u8fc7\u7a0b\u4e2d\u51fa\u9519, \u8bf7\u68c0\u67e5\u6253\u5370\u673a!";
        updatePrintTask(printJob, 3, msg);
        sendPrintEvent(printJob, msg);
    }

    /**
     * Records the job's state together with the shared retryTime, keyed by the job uid; callers
     * use 1 for printing, 2 for success, 3 for failure and 4 for retry.
     */
    private void updatePrintTask(PrintJob printJob, int printstate, String printResultMsg) {
        PrintTask printHistory = new PrintTask();

        printHistory.setUid(printJob.getUid());
        printHistory.setRetryTime(retryTime);
        printHistory.setPrintState(printstate);
        printHistory.setPrintResultMsg(printResultMsg);

        PrinterManager.printerDataExt.insertOrUpdatePrintHistory(printHistory);
    }

    private void sendPrintEvent(PrintJob printJob, String printResultMsg) {
        PrintEvent printEvent = new PrintEvent();

        // Failure event with type 1 and status 4, carrying the job, its class and the message.
        printEvent.setType(1);
        printEvent.setPrintJob(printJob);
        printEvent.setPrintErrorMsg(printResultMsg);
        printEvent.setStatus(4);
        printEvent.setClazz(printJob.getClass());

        PrinterManager.printerSystemExt.postEvent(printEvent);
    }

    @Override
    protected boolean completePrint() {
        PrinterManager.printerLogExt.out("chlll >>>>KitchenOrder write");
        PrinterManager.printerLogExt.offerLog("XPPrinterByNet completePrint");

        boolean res = false;
        this.retryTime = 0;

        int LOOP_SLEEP_TIME = 500; // 500毫秒

        // With nothing buffered there is nothing to send, so the job is failed and the connection
        // closed without touching the printer.
        if (printData == null || printData.size() == 0) {
            printFail(currentPrintJob);
            closePrinter();
            return res;
        }

        int retryReadTime; //状态读取超时重试次数
        // This local shadows the printData field and holds the joined chunks, which each pass
        // sends in a single write.
        byte[] printData = getPrintData(); // 切单总数据
        byte[] byteResult;
        boolean isRunning; // 是否运行
        InputStream inputStream;

        // Each pass queries status, reads 4 bytes, waits out error states, sends the data and
        // reads replies; a failed write or read before the status check only counts a retry and
        // starts the next pass.
        mainLoop:
        while (retryTime <= MAX_RETRY_TIME) {

            if (!writeRaw(XP_PRINTER_QUERY_STATUS)) {
                PrinterManager.printerLogExt.out("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                retryTime++;
                continue;
            }

            // 读取
            byteResult = new byte[4];
            if (!readRaw(byteResult)) {
                retryTime++;
                continue;
            }

            PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));
            res = false;
            isRunning = true;
            // The same stream is reused by the error wait and the reply drain below.
            inputStream = getPrinterInputStream();

            // Turns at most twice: once to do the work and, after a success sets isRunning false,
            // once more where statusCheck is skipped and the res check leaves mainLoop.
            while (true) {
                statusCheck:
                {
                    if (!isRunning) {
                        break statusCheck;
                    }

                    PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));

                    // Arithmetic shift of a signed byte; only bit 0 of the result is tested, which
                    // is bit 6 of the byte. For example 0x40 gives 1 and counts as set, while 0x80
                    // gives -2 and counts as clear.
                    int currentStatus = byteResult[3] >> 6; // 设备实时状态

                    if ((currentStatus & 1) == 1) {
                        PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));
                        // 有错误或未收到状态时继续读取
                        while (hasError(byteResult) || Arrays.equals(byteResult, new byte[4])) {

                            byteResult = new byte[4];
                            try {
                                PrinterManager.printerLogExt.out("");
                                new DataInputStream(inputStream).readFully(byteResult);
                                PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));
                            } catch (Exception ex) {
                                PrinterManager.printerLogExt.out("", ex.getMessage());
                                isRunning = false;
                                connectError(currentPrintJob);
                                // After the increment at the end of this pass, mainLoop's
                                // condition is already false.
                                this.retryTime = MAX_RETRY_TIME + 1; // 不再重试
                                break;
                            }
                        }

                        if (!isRunning || !writeRaw(new byte[]{}) || !readRaw(byteResult)) {
                            break statusCheck;
                        }
                        PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));
                        // Keeps reading until byte 3 has bit 6 clear and bit 5 set; a failed read
                        // ends the wait and skips sending.
                        while (((byteResult[3] >> 6) & 1) != 0 || ((byteResult[3] >> 5) & 1) != 1) {
                            if (!readRaw(byteResult)) {
                                isRunning = false;
                                break;
                            }
                        }
                        // Two more write and read exchanges must succeed before the data is sent;
                        // any failure skips sending and counts a retry.
                        if (!writeRaw(new byte[]{}) || !readRaw(byteResult)
                                || !writeRaw(new byte[]{}) || !readRaw(byteResult)) {
                            break statusCheck;
                        }
                    }

                    // Data is sent only if no read failed during the error wait.
                    if (isRunning && writeRaw(printData)) {
                        byteResult = new byte[4];
                        if (readRaw(byteResult)) {
                            res = true;
                            // In the success branch each round sleeps LOOP_SLEEP_TIME, so the
                            // reply drain lasts at most 6 × 500 ms = 3 s.
                            retryReadTime = 6; //状态读取超时重试次数
                            while (!Arrays.equals(byteResult, new byte[4])) { //不为全0
                                PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(byteResult));

                                // Byte 2 bit 6 set means the job is still in progress: res is
                                // cleared, the printing state recorded and the next reply read. If
                                // that read fails, the loop breaks with res false.
                                if (((byteResult[2] >> 6) & 1) == 1) {
                                    res = false;
                                    printing(currentPrintJob);
                                    byteResult = new byte[4];
                                    if (readRaw(byteResult)) {
                                        continue;
                                    }
                                } else if (((byteResult[2] >> 5) & 1) == 0) {
                                    // 打印成功
                                    res = true;
                                    // Only bytes already available are read into byteResult; if
                                    // none are available it keeps its value and the loop repeats
                                    // until retryReadTime reaches 0, while an all-zero reply ends
                                    // it sooner.
                                    try {
                                        // 等待并读取打印机剩余的返回数据
                                        SystemClock.sleep(LOOP_SLEEP_TIME);
                                        PrinterManager.printerLogExt.out("chllll inputStream.available() ====",inputStream.available());
                                        if (inputStream .available() > 0 ) {
                                            inputStream.read(byteResult);
                                        }
                                        retryReadTime -= 1;

                                        PrinterManager.printerLogExt.out("chllll >> retryReadTime==", retryReadTime);

                                        if (retryReadTime != 0) {
                                            continue;
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        PrinterManager.printerLogExt.out("chlll available IOException");
                                        isInitedOK = false;
                                        break;
                                    }
                                } else {
                                    // Byte 2 with bit 5 set and bit 6 clear counts as a failed
                                    // pass.
                                    PrinterManager.printerLogExt.out("");
                                    res = false;
                                }

                                // Every path not continued above leaves the reply loop here with
                                // the res it set.
                                break;
                            }
                            PrinterManager.printerLogExt.out("", res);
                            // On success statusCheck is skipped on the next turn of the outer
                            // while, which then leaves mainLoop.
                            if (res) {
                                isRunning = false;
                                continue;
                            }
                        }
                    }
                }
                if (res) {
                    break mainLoop;
                }
                // Any pass that ends with res false counts one retry, records the retry state and
                // starts over with a new status query.
                retryTime++;
                retryPrint(currentPrintJob);
                continue mainLoop;
            }

        }
        if (res) {
            // A count of MAX_RETRY_TIME + 1 is brought back to MAX_RETRY_TIME before it is
            // recorded.
            if (retryTime > MAX_RETRY_TIME) {
                retryTime -= 1;
            }
            printSuccess(currentPrintJob);
        } else {
            // On failure the recorded count is set to MAX_RETRY_TIME, whatever it reached.
            retryTime = MAX_RETRY_TIME;
            printFail(currentPrintJob);
        }

        // The connection is closed after every job, whether it succeeded or not.
        closePrinter();

        PrinterManager.printerLogExt.out("KitchenOrder write end");

        return res;
    }

    /**
     * Joins the buffered chunks in order into one array: for chunks of 3 and 5 bytes the result
     * has 8 bytes, with the second chunk starting at offset 3.
     */
    private byte[] getPrintData() {
        int totalLen = 0;
        for (int i = 0; i < printData.size(); i++) {
            byte[] bs = printData.get(i);
            totalLen += bs.length;
        }

        byte[] newData = new byte[totalLen];
        int offset = 0;
        for (int i = 0; i < printData.size(); i++) {
            byte[] bs = printData.get(i);
            System.arraycopy(bs, 0, newData, offset, bs.length);
            offset += bs.length;
        }

        return newData;

    }

    /**
     * Reports an error when any of these holds: byte 0 bit 5, byte 1 bit 5 or 6, byte 2 bits 2 and
     * 3 together, or byte 2 bits 0 and 1 together. For example, byte 2 = 0x0C trips the first
     * pair, while 0x04 alone does not.
     */
    private boolean hasError(byte[] result) {
        // 检查状态字节中的错误位
        if (((result[0] >> 5) & 1) == 1) {
            return true;
        }

        if (((result[1] >> 5) & 1) == 1) {
            return true;
        }

        if (((result[1] >> 6) & 1) == 1) {
            return true;
        }

        if (((result[2] >> 2) & 1) == 1 && ((result[2] >> 3) & 1) == 1) {
            return true;
        }

        if (((result[2] >> 1) & 1) == 1 && ((result[2] >> 0) & 1) == 1) {
            return true;
        }

        return false;

    }

    /**
     * 发送数据
     */
    private boolean writeRaw(byte[] data) {
        PrinterManager.printerLogExt.out("chlll writeRaw: ", PrinterSystemExt.bytes2HexString(data));
        // Writes go to the superclass's stream, not the buffering override, so data goes straight
        // to the printer.
        OutputStream outputStream = super.getPrinterOutputStream();
        getPrinterInputStream();
        if (outputStream == null || data == null) {
            return false;
        }

        // A write failure marks the printer as not initialised and returns false instead of
        // throwing.
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            PrinterManager.printerLogExt.out("chlll writeRaw IOException");
            isInitedOK = false;
            return false;
        }
        return true;
    }

    /**
     * 接收打印机返回消息
     */
    private boolean readRaw (byte[] data) {
        PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(data));
        InputStream inputStream = getPrinterInputStream();
        if (inputStream == null || data == null) {
            return false;
        }
        try {
            // readFully blocks until the array is full; end of stream raises EOFException, an
            // IOException, so a short reply counts as a failure and marks the printer not
            // initialised.
            new DataInputStream(inputStream).readFully(data);
            PrinterManager.printerLogExt.out("chlll readRaw res: ", data.length);
        } catch (IOException e) {
            e.printStackTrace();
            PrinterManager.printerLogExt.out("chlll readRaw IOException");
            isInitedOK = false;
            return false;
        }
        return true;
    }

    /**
     * Collects the current job's output into printData instead of sending it.
     */
    class XPPrintOutStream extends OutputStream {

        @Override
        public void write(int byteVal) throws IOException {
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(buffer));
            // The slice is copied, while the whole-array write below stores the caller's array
            // itself.
            printData.add(Arrays.copyOfRange(buffer, offset, offset + count));
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            PrinterManager.printerLogExt.out("", PrinterSystemExt.bytes2HexString(buffer));
            printData.add(buffer);
        }
    }


    @Override
    public synchronized void closePrinter() {
        PrinterManager.printerLogExt.offerLog("XPPrinterByNet closePrinter");
        // Setting retryTime past MAX_RETRY_TIME stops completePrint's loop at its next condition
        // check, and printerClosed silences connectError and printFail.
        retryTime = MAX_RETRY_TIME + 1; // 不再重试
        printerClosed = true;
        super.closePrinter();
    }
}
