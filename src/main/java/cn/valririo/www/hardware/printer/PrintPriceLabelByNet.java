/*
 * Price-label variant of the network label printer: it keeps the parent's behaviour but uses
 * PrinterConfig.priceLabelIp as its address and a name from a string resource.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.valririo_printer_base.R;

/**
 * 网络价格标签打印机
 */

public class PrintPriceLabelByNet extends PrintLabelByNet {

    private static final String NAME = PrinterConfig.app.getString(R.string.printer_name_price_label);

    public PrintPriceLabelByNet(long printerId) {
        super(printerId);
        printerIpStr = PrinterConfig.priceLabelIp;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
