package cn.valririo.www.vo.cloudPrint;

/**
 * 芯烨云标签打印接口的返回，code 和 msg 的含义同 {@link XPPrintResponse}。
 */
public class XPLabelPrintResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
