/*
 * Response body of a cloud print API. code is a String, so success is tested by comparing it with
 * "0" rather than numerically.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * 创识云接口的返回：code 为 "0" 表示成功，否则 msg 说明原因。
 */
public class ChaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
