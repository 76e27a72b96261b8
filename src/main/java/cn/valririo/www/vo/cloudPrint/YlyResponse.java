/*
 * Generic envelope of a cloud print API. The type parameter fixes the type of body for each call,
 * and only error and error_description have getters.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * 易联云接口的返回：error 为 "0" 表示成功，否则 error_description 说明原因；body 是各接口自己的结果。
 */
public class YlyResponse<T> {
    private String error;
    private String error_description;
    private T body;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
