/*
 * A serializable value type holding a single image path, which can only be read through its
 * getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 小票 logo 图片；imagePath 相对于 PrinterConfig.IMG_ROOT。
 */
public class SdkPrinterImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
