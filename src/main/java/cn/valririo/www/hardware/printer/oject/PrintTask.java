/*
 * Serializable record of one print task. It holds a uid, action and state codes, a retry count,
 * and strings for the added time, the print content, a summary, a result message and device
 * details. Every field is private and is reached only through plain getters and setters that store
 * any value given.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

public class PrintTask implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized tasks be read back while the field layout stays
     * compatible. Changing this number makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2676103817060845214L;

    /**
     * This is a primitive long, so a task whose uid was never set reads as zero, not null.
     */
    private long uid;

    private int printAction;

    /**
     * Starts at zero, and the setter accepts any int, negative values included.
     */
    private int retryTime; // retry time

    private int printState;

    /**
     * The time is kept as a plain string, and nothing here parses or checks its format.
     */
    private String addTime;

    private String printData; // 打印内容

    private String printAbstract; // 打印摘要

    private String printResultMsg; // 打印结果

    private String printDeviceInfo; // 打印设备地址

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintAction() {
        return printAction;
    }

    public void setPrintAction(int printAction) {
        this.printAction = printAction;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    public String getPrintResultMsg() {
        return printResultMsg;
    }

    public void setPrintResultMsg(String printResultMsg) {
        this.printResultMsg = printResultMsg;
    }

    public String getPrintDeviceInfo() {
        return printDeviceInfo;
    }

    public void setPrintDeviceInfo(String printDeviceInfo) {
        this.printDeviceInfo = printDeviceInfo;
    }
}
