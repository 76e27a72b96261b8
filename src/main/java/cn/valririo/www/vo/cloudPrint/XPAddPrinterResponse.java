/*
 * Response to adding printers in bulk. The outer code says whether the call succeeded, and the
 * static nested Data carries two lists, one entry per printer.
 */
package cn.valririo.www.vo.cloudPrint;

import java.util.List;

/**
 * 芯烨云添加打印机的返回：code 为 0 时 data.success 为添加成功的编号，
 * data.failMsg 为失败的编号及错误码（"编号:1010" 编号无效，"编号:1011" 已添加过）。
 */
public class XPAddPrinterResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> success;
        private List<String> failMsg;

        public List<String> getSuccess() {
            return success;
        }

        public List<String> getFailMsg() {
            return failMsg;
        }
    }
}
