/*
 * Response to adding a label printer; only a numeric code is read.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * 芯烨云（新）标签打印机添加的返回：只看 code，0 为成功。
 */
public class XPAddLabelPrinterResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
