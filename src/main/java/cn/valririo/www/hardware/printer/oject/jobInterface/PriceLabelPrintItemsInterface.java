/*
 * Contract for objects that supply a list of price label print items.
 */
package cn.valririo.www.hardware.printer.oject.jobInterface;

import cn.valririo.www.vo.PriceLabelPrintItem;

import java.util.List;

// 价格标签打印对象接口
public interface PriceLabelPrintItemsInterface {
    List<PriceLabelPrintItem> getLabelPrintTemplate();
}
