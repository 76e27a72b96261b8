/*
 * Defines the base of everything the printer threads print. PrinterManager routes a job into
 * printer queues by its runtime class. Subclasses produce the lines in toPrintStrings and adjust
 * copies, print type and extras by overriding the hooks below, whose defaults suit a plain
 * receipt.
 */
package cn.valririo.www.hardware.printer.oject;

import android.graphics.Bitmap;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;

import java.util.List;

/**
 * 一个打印任务：要打的文字行以及任务信息。
 * <p>
 * status 是任务在打印机队列里的状态：0 等待，1 正在打印，2 已处理完。云打印机回复失败时把它改回 0 并
 * setRetryPrint(true)，打印机会把任务重新排队。打印结果另外通过 PrintEvent 上报。
 */
public abstract class PrintJob {
    /**
     * 打印完成后开钱箱
     */
    public boolean needOpenDrawer;
    /**
     * 行里带有 -font&lt;&gt;、-align&lt;&gt;、#table{} 等高级模板命令，由 AdvancedTemplateHelper 排版
     */
    public boolean isAdvancedMode;
    /**
     * 1 表示每行是一张图片（标签模板 JSON 或内存中的位图）
     */
    protected int printType;
    /**
     * toPrintStrings 时的打印机
     */
    protected AbstractPrinter printer;

    /**
     * It is volatile because the job is written by the offering thread and read by printer
     * threads. One instance may sit in several printers' queues and then shares this status.
     */
    private volatile int status;
    /**
     * It is volatile for the same cross-thread reason as status.
     */
    private volatile boolean retryPrint;
    private long uid;
    private String traceCode;
    private boolean haveToTrace;

    /**
     * 按打印机的行宽生成要打印的行
     */
    public abstract List<String> toPrintStrings(AbstractPrinter printer);

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    /**
     * 需要跟踪状态：只有这样的任务才发出 PrintEvent
     */
    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public String getName() {
        // This returns the simple class name, which PrinterManager logs when no printer accepts
        // the job.
        return getClass().getSimpleName();
    }

    /**
     * 打印份数，默认是设置里的小票打印份数
     */
    public int getPrintTimes() {
        // It is read on every call, not fixed when the job is created.
        return PrinterConfig.receiptPrintCnt;
    }

    /**
     * 实际打印的份数，至少 1 份
     */
    public int getCnt() {
        // It clamps to at least one copy: getPrintTimes of 0 or -3 gives 1, and 3 gives 3.
        return Math.max(1, getPrintTimes());
    }

    public int getPrintType() {
        return printType;
    }

    public boolean getIsKdsJob() {
        return false;
    }

    public boolean getHasLogo() {
        return false;
    }

    /**
     * 附加数据，例如 RFID 标签要写入的 EPC
     */
    public String getExtraData() {
        return null;
    }

    /**
     * 打印前的准备，在 toPrintStrings 之前调用
     */
    public void prepare() {
    }

    /**
     * 没有要打印的行时是否直接跳过
     */
    public boolean skipWhenNullOrEmpty() {
        return true;
    }

    /**
     * 模板里没有 #item 块时商品行用的模板
     */
    public String getDefaultProductTemplate() {
        return "#{品项}\n";
    }

    public String getResourceString(int resId) {
        // PrinterConfig.app must be set before any job resolves strings.
        return PrinterConfig.app.getString(resId);
    }

    /**
     * 内存中的位图，配合 "###RAM_BITMAP###" 行打印
     */
    public Bitmap getRamBitmap() {
        return null;
    }
}
