/*
 * Result of adding printers to a cloud print account, as two string lists. The getters return the
 * held lists themselves.
 */
package cn.valririo.www.vo.cloudPrint;

import java.util.List;

/**
 * 飞鹅云添加打印机的结果：ok 为添加成功的打印机，no 为添加失败的打印机及原因
 * （原因含“已被添加过”时打印机其实已在账号下）。
 */
public class FeieAddPrinterResponse {
    private List<String> ok;
    private List<String> no;

    public List<String> getOk() {
        return ok;
    }

    public List<String> getNo() {
        return no;
    }
}
