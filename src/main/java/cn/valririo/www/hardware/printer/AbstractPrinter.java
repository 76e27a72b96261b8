/*
 * Runs one printer per thread: run() connects through initPrinter, then polls printJobs and hands
 * each job to the subclass's print, while sendJobStatus and sendPrinterStatus publish results
 * through PrinterManager.printerSystemExt. currentPrintJob is set by run before print and read by
 * completePrint, so subclasses report on the job being printed without passing it around. Jobs
 * that a later cloud reply marks for retry are found in a per-thread identity map and put back on
 * the queue. The PrinterDevice overrides map init, isWorking, getStatus, test and close onto the
 * connection methods, and the receipt-only operations do nothing here.
 */
package cn.valririo.www.hardware.printer;

import android.os.SystemClock;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 所有打印机的父类。
 * <p>
 * 每台注册到 PrinterManager 的打印机在自己的线程里运行 {@link #run()}：先 initPrinter 连接设备，再逐个取出
 * printJobs 里的任务调用 {@link #print(PrintJob)}。任务结果通过 sendJobStatus 以 PrintEvent 发出
 * （1 开始，2 打印中，3 成功，4 失败），设备状态通过 sendPrinterStatus 以 DeviceEvent 发出
 * （0 连接中，1 已连接，3 已断开，4 出错）。
 * <p>
 * 具体的打印机只需提供连接：initPrinter / closePrinter（isInitedOK / hasPrinter / isConnected 默认都看
 * initPrinter 记下的 isInitedOK 字段，规则不同的打印机自己提供），
 * 以及 getPrinterOutputStream（写往设备的数据流）和 getPrinterInputStream（设备回复，没有时返回 null）。
 */
public abstract class AbstractPrinter extends PrinterDevice implements Runnable {
    /**
     * 云打印机回复失败后，任务重新排队前等待的时间
     */
    private static final long RETRY_DELAY_MS = 5000;
    /**
     * How long a printed job stays watched for a retry mark; after this it is dropped from run's
     * map and can no longer be requeued.
     */
    private static final long RETRY_WATCH_MS = 60000;
    /**
     * 按打印速度估算出纸时间时一行的高度（mm）
     */
    private static final int LINE_HEIGHT_MM = 4;

    /**
     * 倍高倍宽、取消倍高倍宽、倍高、取消倍高的命令文字。标签机没有这些命令，保持空字符串。
     */
    public String DHDW_STR = "";
    public String CLR_HW_STR = "";
    public String DH_STR = "";
    public String CLR_H_STR = "";

    /**
     * Set by subclasses once the device is usable; isInitedOK, hasPrinter, isConnected and
     * getStatus all read it by default.
     */
    protected boolean isInitedOK;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    /**
     * 等待打印的任务，由本打印机的线程逐个取出
     */
    public final BlockingQueue<PrintJob> printJobs = new LinkedBlockingQueue<>();
    /**
     * Volatile so a write on the printer thread is visible to other threads that read it.
     */
    protected volatile PrintJob currentPrintJob;
    /**
     * The most recent event built by sendJobStatus, kept even when the job is not traced and
     * nothing was posted.
     */
    protected PrintEvent lastPrintEvent;
    protected PrintUtil printUtil;
    /**
     * Replaced as a whole by the setter rather than edited in place; volatile makes the new list
     * visible to other threads.
     */
    private volatile List<SupportPrintType> supportPrintTypes = new ArrayList<>(0);

    /**
     * 打印机状态异常，在设备回调里抛出
     */
    public static class PrinterStatusException extends RuntimeException {
        public PrinterStatusException(String message) {
            super(message);
        }
    }

    public String getShowName() {
        return getName();
    }

    public long getIndex() {
        return index;
    }

    public List<SupportPrintType> getSupportPrintTypes() {
        return supportPrintTypes;
    }

    public void setSupportPrintTypes(List<SupportPrintType> supportPrintTypes) {
        this.supportPrintTypes = supportPrintTypes;
    }

    /**
     * 连接打印机；返回值只说明已经开始连接，是否可用看 isInitedOK
     */
    public boolean initPrinter() {
        // The base version does nothing and reports success, so a subclass that never sets
        // isInitedOK stays unavailable.
        return true;
    }

    protected boolean isInitedOK() {
        return isInitedOK;
    }

    protected boolean hasPrinter() {
        return isInitedOK;
    }

    protected boolean isConnected() {
        return isInitedOK;
    }

    public abstract void closePrinter();

    /**
     * 打印机被注销或打印服务停止时调用，断开设备
     */
    public void shutdown() {
        closePrinter();
    }

    protected abstract InputStream getPrinterInputStream();

    protected abstract OutputStream getPrinterOutputStream();

    /**
     * 打印一个任务，返回是否打印成功
     */
    public abstract boolean print(PrintJob printJob) throws Exception;

    /**
     * 数据都交给设备后调用，发出任务成功的状态。异步出结果的打印机自己发状态并覆盖此方法。
     */
    protected boolean completePrint() {
        sendJobStatus(currentPrintJob, 3);
        return true;
    }

    /**
     * 测试打印；能打印测试页的打印机覆盖此方法
     *
     * @param disposable 是否只为这次测试注册打印机
     */
    public boolean test(boolean disposable) {
        return false;
    }

    protected void sendPrinterStatus(int status) {
        String msg;
        // Status 2 has no case of its own and is reported as an error, like any value other than
        // 0, 1 or 3.
        switch (status) {
            case 0:
                msg = "打印机连接中";
                break;
            case 1:
                msg = "打印机已连接";
                break;
            case 3:
                msg = "打印机已断开";
                break;
            default:
                msg = "打印机异常";
                break;
        }
        PrinterManager.printerSystemExt.sendPrinterStatus(this, status, msg);
    }

    protected void sendJobStatus(PrintJob job, int status) {
        sendJobStatus(job, status, null);
    }

    /**
     * 只有需要跟踪状态（setHaveToTrace(true)）的任务才发出 PrintEvent
     */
    protected void sendJobStatus(PrintJob job, int status, String errorMsg) {
        // A null job, such as completePrint before any job was taken, sends nothing.
        if (job == null) {
            return;
        }
        PrintEvent event = new PrintEvent();
        event.setUid(job.getUid());
        event.setClazz(job.getClass());
        event.setQty(job.getCnt());
        event.setStatus(status);
        event.setTraceCode(job.getTraceCode());
        event.setPrintJob(job);
        event.setPrintErrorMsg(errorMsg);
        lastPrintEvent = event;
        if (job.isHaveToTrace()) {
            PrinterManager.printerSystemExt.postEvent(event);
        }
    }

    /**
     * 按打印速度（mm/s）等打印机把这些行打完，cutPercent 是切纸另加的百分比。
     * cutAndFree 为 false 时不等待。
     */
    public void sleepAfterPrint(List<String> data, int cutPercent, boolean cutAndFree) {
        // Label printers (AbstractTscPrinter) use PrinterConfig.labelPrinterSpeed, and all others
        // use PrinterConfig.printerSpeed.
        int speed = this instanceof AbstractTscPrinter ? PrinterConfig.labelPrinterSpeed : PrinterConfig.printerSpeed;
        // A zero, negative or Integer.MAX_VALUE speed means no wait, so a missing setting never
        // blocks the thread.
        if (!cutAndFree || data == null || speed <= 0 || speed == Integer.MAX_VALUE) {
            return;
        }
        // Each line counts as LINE_HEIGHT_MM of paper: 10 lines at 50 mm/s give 10*4*1000/50 = 800
        // ms, and a cutPercent of 20 adds 160 ms, for 960 ms in all.
        long ms = data.size() * LINE_HEIGHT_MM * 1000L / speed;
        SystemClock.sleep(ms + ms * cutPercent / 100);
    }

    public String getString(int resId) {
        return PrinterConfig.app.getString(resId);
    }

    /**
     * 打印机线程：连接设备后逐个打印队列里的任务，直到线程被中断。打印中出错的任务发出状态 4。
     * 云打印机的回复在打印之后才到，回复失败时把任务改回 status 0 + retryPrint：打印过的任务留意
     * RETRY_WATCH_MS，期间被这样标记的任务在 RETRY_DELAY_MS 后重新排队。
     */
    @Override
    public void run() {
        // An init failure is only logged; the loop still starts, and print implementations such as
        // AbstractTscPrinter's call initPrinter again themselves.
        try {
            if (!isInitedOK()) {
                initPrinter();
            }
        } catch (Exception e) {
            PrinterManager.printerLogExt.offerLog(getName() + " 初始化失败：" + e);
        }
        // Keyed by identity, so a job is tracked as the same object even if PrintJob defines
        // equals; the values are uptimeMillis taken when printing ended.
        Map<PrintJob, Long> printedJobs = new IdentityHashMap<>();
        while (!Thread.currentThread().isInterrupted()) {
            requeueRetryJobs(printedJobs);
            PrintJob job;
            try {
                // The one-second timeout lets requeueRetryJobs run and the interrupt flag be
                // checked even when the queue stays empty.
                job = printJobs.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (job == null) {
                continue;
            }
            // Set before print so that completePrint and sendJobStatus in the subclass refer to
            // this job; retryPrint is cleared so that only a mark made after this point can
            // requeue it.
            currentPrintJob = job;
            job.setStatus(1);
            job.setRetryPrint(false);
            try {
                print(job);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the while condition ends the loop once this job
                // has been recorded.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                PrinterManager.printerLogExt.offerLog(getName() + " 打印出错：" + e);
                sendJobStatus(job, 4, "打印出错：" + e.getMessage());
            }
            // Status 0 is left only when a reply already marked the job for retry during print;
            // every other job becomes 2.
            if (job.getStatus() != 0 || !job.isRetryPrint()) {
                job.setStatus(2);
            }
            // Every printed job is watched, since a cloud reply may mark it for retry after print
            // returns.
            printedJobs.put(job, SystemClock.uptimeMillis());
        }
    }

    /**
     * Called once per loop pass on the printer thread only, so the map needs no locking.
     */
    private void requeueRetryJobs(Map<PrintJob, Long> printedJobs) {
        long now = SystemClock.uptimeMillis();
        Iterator<Map.Entry<PrintJob, Long>> iterator = printedJobs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PrintJob, Long> entry = iterator.next();
            PrintJob job = entry.getKey();
            long elapsed = now - entry.getValue();
            // A job marked for retry is requeued once RETRY_DELAY_MS (5 s) has passed since it was
            // printed; unmarked jobs are dropped after RETRY_WATCH_MS.
            if (job.getStatus() == 0 && job.isRetryPrint() && elapsed >= RETRY_DELAY_MS) {
                iterator.remove();
                printJobs.add(job);
            } else if (elapsed > RETRY_WATCH_MS) {
                iterator.remove();
            }
        }
    }

    /**
     * 同一类的打印机视为同一台；子类按地址等再细分
     */
    @Override
    public boolean equals(Object obj) {
        // Any two printers of the same class are equal, so a set or map of printers holds one per
        // class unless a subclass narrows this; hashCode stays consistent by hashing the class.
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{index=" + index + "}";
    }

    @Override
    public boolean init() {
        return initPrinter();
    }

    @Override
    public boolean isWorking() {
        return isConnected();
    }

    /**
     * 0 就绪，3 不可用
     */
    @Override
    protected int getStatus() {
        return isInitedOK() ? 0 : 3;
    }

    @Override
    protected int test() {
        // Maps the boolean test onto PrinterDevice's int result, 0 on success and -1 otherwise,
        // with disposable false.
        return test(false) ? 0 : -1;
    }

    @Override
    protected void reset() {
    }

    @Override
    protected void printQrCode(String qrData) {
    }

    @Override
    protected void printBarcode(String barcode) {
    }

    @Override
    protected void cutReceipt() {
    }

    @Override
    protected void printFootSpace() {
    }

    @Override
    protected void openDrawer() {
    }

    @Override
    public void close() {
        closePrinter();
    }
}
