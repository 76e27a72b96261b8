/*
 * A serializable value type for a user's label printer; it declares only its serial version id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 用户的一台标签打印机。
 */
public class SdkUserLabelPrinter implements Serializable {
    private static final long serialVersionUID = 1L;
}
