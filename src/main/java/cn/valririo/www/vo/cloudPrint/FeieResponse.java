/*
 * Generic envelope of a cloud print API. The type parameter fixes the type of data for each call.
 * ret is numeric, unlike the string codes of the other envelopes.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * 飞鹅云接口的返回：ret 为 0 表示接口调用成功，data 是各接口自己的结果
 * （打印返回订单号，为空即打印失败；添加打印机返回 {@link FeieAddPrinterResponse}）。
 */
public class FeieResponse<T> {
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
