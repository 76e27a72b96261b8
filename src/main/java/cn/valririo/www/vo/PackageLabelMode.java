/*
 * A serializable value type for a package label print mode; it declares only its serial version
 * id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 套餐标签的打印方式。
 */
public class PackageLabelMode implements Serializable {
    private static final long serialVersionUID = 1L;
}
