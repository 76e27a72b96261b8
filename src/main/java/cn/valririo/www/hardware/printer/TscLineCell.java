/*
 * Describes one text cell of a TSC label line: its content, print type and position index, plus
 * the space it needs. Width and column count come from the counted characters of the content and
 * double for PRINT_TYPE_DHDW. Height grows by 20 for any type other than normal.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.util.StringUtil;

public class TscLineCell {
    public static final int PRINT_TYPE_NORMAL = 0;
    public static final int PRINT_TYPE_DH = 1;
    public static final int PRINT_TYPE_DHDW = 2;
    public static final int PRINT_LF = 3;//换行

    private String content;
    private int printType;
    private int index;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPrintTextCnt() {
        return StringUtil.caculatePrintCnt(content, null);
    }

    /**
     * Columns taken: the counted characters, doubled for DHDW.
     */
    public int getPrintRoomCnt() {
        if (printType == TscLineCell.PRINT_TYPE_DHDW) {
            return getPrintTextCnt() * 2;
        }
        return getPrintTextCnt();
    }

    /**
     * 12 units per counted character, or 24 for DHDW, so a content counting 5 gives 60 or 120.
     */
    public int getPrintWidth() {
        if (printType == TscLineCell.PRINT_TYPE_DHDW) {
            return getPrintTextCnt() * 24;
        }
        return getPrintTextCnt() * 12;
    }

    /**
     * Types DH, DHDW and PRINT_LF all get labelTextSpace + 20.
     */
    public int getPrintHeight() {
        if (printType == TscLineCell.PRINT_TYPE_NORMAL) {
            return PrinterConfig.labelTextSpace;
        }
        return PrinterConfig.labelTextSpace + 20;
    }
}
