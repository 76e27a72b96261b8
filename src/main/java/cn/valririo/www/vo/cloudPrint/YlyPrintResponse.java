package cn.valririo.www.vo.cloudPrint;

/**
 * 易联云打印接口返回的 body；是否打印成功只看外层 {@link YlyResponse} 的 error。
 */
public class YlyPrintResponse {
}
