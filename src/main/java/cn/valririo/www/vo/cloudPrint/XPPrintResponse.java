/*
 * Print response of a cloud print API; both code and msg are needed to tell acceptance from an
 * offline printer.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * 芯烨云打印接口的返回：code 为 0 表示打印请求已受理，msg 为 "PRINTER_OFFLINE" 时打印机离线。
 */
public class XPPrintResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
