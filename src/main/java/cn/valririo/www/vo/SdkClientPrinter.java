/*
 * A serializable holder of one rule string, exposed through a getter as raw JSON text that the
 * caller must parse.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 客户端打印机设置；clientPrintTypeRule 是 {clientPrintType, enable} 列表的 JSON。
 */
public class SdkClientPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientPrintTypeRule;

    public String getClientPrintTypeRule() {
        return clientPrintTypeRule;
    }
}
