/*
 * Carries one job's status change. Fields start at 0 or null and are filled through setters. It
 * can hold the PrintJob itself, so a receiver can read the job directly as well as the copied uid
 * and traceCode.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hardware.printer.oject.PrintJob;

/**
 * 打印任务状态事件：status 1 开始，2 打印中，3 打印成功，4 打印失败。uid 和 traceCode 来自任务本身，
 * 页面靠它们找到对应的回调。
 */
public class PrintEvent {
    private long uid;
    /**
     * Raw Class, so any job type fits; toString prints only its simple name and tolerates null.
     */
    private Class clazz;
    private int qty;
    private int status;
    private String extra;
    private int type;
    /**
     * This stores the reference handed in, so later changes to the job's status are visible
     * through it.
     */
    private PrintJob printJob;
    private String printErrorMsg;
    private String traceCode;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PrintJob getPrintJob() {
        return printJob;
    }

    public void setPrintJob(PrintJob printJob) {
        this.printJob = printJob;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    @Override
    public String toString() {
        // extra and printJob are omitted; a null clazz prints as null rather than throwing.
        return "PrintEvent{uid=" + uid + ", clazz=" + (clazz == null ? null : clazz.getSimpleName())
                + ", qty=" + qty + ", status=" + status + ", type=" + type + ", traceCode='" + traceCode
                + "', printErrorMsg='" + printErrorMsg + "'}";
    }
}
