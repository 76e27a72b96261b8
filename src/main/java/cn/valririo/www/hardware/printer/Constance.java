/*
 * Derives the characters per receipt line from the configured paper width in dots.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.app.PrinterConfig;

/**
 * 打印机常量。
 */
public class Constance {
    /**
     * 一个半角字符占 12 点；58mm 纸可打 384 点，80mm 纸 576 点，110mm 纸 832 点。
     */
    public static final int DOTS_PER_CHAR = 12;

    /**
     * 按当前小票纸宽（PrinterConfig.ticketTemp）每行可打的半角字符数：58mm 32，80mm 48，110mm 69。
     * 其他值按 58mm 算。
     */
    public static int getLineWidth() {
        if (PrinterConfig.W80.equals(PrinterConfig.ticketTemp)) {
            return 576 / DOTS_PER_CHAR;
        } else if (PrinterConfig.W110.equals(PrinterConfig.ticketTemp)) {
            // Integer division: 832 / 12 is 69 with 4 dots left unused, while 576 / 12 is exactly
            // 48.
            return 832 / DOTS_PER_CHAR;
        }
        return 384 / DOTS_PER_CHAR;
    }
}
