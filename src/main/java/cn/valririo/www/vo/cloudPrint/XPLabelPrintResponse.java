package cn.valririo.www.vo.cloudPrint;

/**
 * 芯烨云标签打印接口的返回，字段（code、msg）和含义同 {@link XPPrintResponse}。
 */
public class XPLabelPrintResponse extends XPPrintResponse {
}
