/*
 * Carries one device state change. A sender fills the fields through setters; every field stays at
 * 0 or null until set. toString gives a one-line summary for logs.
 */
package cn.valririo.www.otto;

import android.content.Intent;

/**
 * 设备状态事件。device 0 是打印机，type 是它的状态（0 连接中，1 已连接，3 已断开，4 出错，10 有待添加的
 * USB 打印机）；data 里的 "myUsbDevice" 带着相关的 USB 设备。
 */
public class DeviceEvent {
    private int device;
    private int type;
    /**
     * status is separate from type, and the sender sets both.
     */
    private int status;
    private String deviceName;
    private String showName;
    private Intent data;
    private long index;
    private String msg;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // showName and data are left out, so logging an event never prints the Intent.
        return "DeviceEvent{device=" + device + ", type=" + type + ", status=" + status
                + ", deviceName='" + deviceName + "', index=" + index + ", msg='" + msg + "'}";
    }
}
