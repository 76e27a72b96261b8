/*
 * A serializable value type for a label template; it declares only its serial version id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 一份标签打印模板。
 */
public class SdkLabelPrintingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;
}
