/*
 * Holds only the stored lines; with no setter or constructor, the list can only arrive through
 * deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * 保存下来的打印任务：打印的文字行，重打时由 RePrintJob 原样交给打印机。
 */
public class SdkPrinterJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> job;

    public List<String> getJob() {
        return job;
    }
}
