/*
 * Measures and splits receipt text in printer columns. Wide scripts (Chinese, Japanese, Korean,
 * Khmer) count 2 columns, or 1.667 when an ESC printer prints as an image. Marks count nothing.
 * The printer's control strings mark double-size spans. The width methods round half up.
 * cutStringByLength uses the same weights to break text into pieces that fit a line width.
 */
package cn.valririo.www.hardware.printer.util;

import android.text.TextUtils;

import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.service.fun.PrinterManager;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /**
     * Empty sentinel, also compared against the printer's closing control strings to see whether a
     * printer defines them.
     */
    public static final String STRING_BLANK = "";

    /**
     * Rejects null, "" and the literal text "null" in any case; whitespace-only strings pass.
     */
    public static boolean isStringNotNull(String string) {
        return string != null
                && !string.equals(STRING_BLANK)
                && !string.equalsIgnoreCase("null");
    }

    /**
     * Ignores control strings and sizes. For example, "ab中" counts 1+1+2=4; in image mode it
     * counts 1+1+1.667, which rounds to 4.
     */
    public static int caculatePrintCnt(String str, AbstractPrinter printer) {
        char[] strArray = str.toCharArray();
        float charToWordSize = 2;

        if (printer instanceof AbstractEscPrinter) {
            AbstractEscPrinter escPrinter = (AbstractEscPrinter) printer;

            if (escPrinter.printAsImage) {
                charToWordSize = 1.667f;
            }
        }

        float printCnt = 0;

        for (int i = 0; i < strArray.length; i++) {
            char c = strArray[i];

            if (CharUtil.isMark(c)) {
                continue;
            }

            if (CharUtil.isChinese(c)
                            || CharUtil.isJapanese(c)
                            || CharUtil.isKorean(c)
                            || CharUtil.isKhmer(c)
                    ) {
                printCnt += charToWordSize;
            } else {
                printCnt += 1;
            }
        }
        return (int) (printCnt + 0.5f);
    }

    /**
     * 计算字符串在特定型号小票机上的长度
     *
     * @param str     计算字符串
     * @param isBig   是否是大号字体
     * @param printer 小票机
     */
    public static int caculateStrLength(String str, boolean isBig, AbstractPrinter printer) {
        // noUseLength ends up holding the total length of whichever marker pairs occur, and it is
        // subtracted from the rounded width.
        float strLength = 0;
        int noUseLength = 0;
        float charToWordSize = 2;

        if (printer instanceof AbstractEscPrinter) {
            AbstractEscPrinter escPrinter = (AbstractEscPrinter) printer;

            if (escPrinter.printAsImage) {
                charToWordSize = 1.667f;
            }
        }

        if (str != null && str.length() > 0) {
            int hwStart = -1;
            int hwEnd = -1;

            // A double-size span runs from just after DHDW_STR up to CLR_HW_STR, and only when
            // CLR_HW_STR is non-empty and both markers occur.
            if (!printer.CLR_HW_STR.equals(STRING_BLANK) && str.contains(printer.DHDW_STR) && str.contains(printer.CLR_HW_STR)) {
                hwStart = str.indexOf(printer.DHDW_STR) + printer.DHDW_STR.length();
                hwEnd = str.indexOf(printer.CLR_HW_STR);
                noUseLength = printer.DHDW_STR.length() + printer.CLR_HW_STR.length();
            }

            // The DH_STR pair only adds to the subtracted length; it does not change how any
            // character is weighted.
            if (!printer.CLR_H_STR.equals(STRING_BLANK) && str.contains(printer.DH_STR) && str.contains(printer.CLR_H_STR)) {
                noUseLength += printer.DH_STR.length() + printer.CLR_H_STR.length();
            }

            char[] strArray = str.toCharArray();

            for (int i = 0; i < strArray.length; i++) {
                // Once a span is found, isBig is recomputed for every character, so the caller's
                // isBig argument only applies when no span exists.
                if (hwStart != -1 && hwEnd != -1) {
                    if (i >= hwStart && i < hwEnd) {
                        isBig = true;
                    } else {
                        isBig = false;
                    }
                }

                char c = strArray[i];

                if (CharUtil.isMark(c)) {
                    continue;
                }

                // Unlike the other methods here, '·', ':' and ';' are weighted as wide characters.
                if (CharUtil.isChinese(c) || CharUtil.isJapanese(c) || CharUtil.isKorean(c) || CharUtil.isKhmer(c) || c == '·' || c == ':' || c == ';') {

                    if (isBig) {
                        strLength += 2 * charToWordSize;
                    } else {
                        strLength += charToWordSize;
                    }

                } else {
                    if (isBig) {
                        strLength += charToWordSize;
                    } else {
                        strLength += 1;
                    }
                }
            }
        }

        // A null or empty string gives 0.
        return (int) (strLength + 0.5f) - noUseLength;
    }

    /**
     * 计算字符串在特定型号小票机上的长度
     *
     * @param str     计算字符串
     * @param printer 小票机
     */
    public static int caculateStrLength(String str, AbstractPrinter printer) {
        // Measures at normal size unless the string itself carries a double-size span.
        return caculateStrLength(str, false, printer);
    }

    /**
     * 根据字符长度数量把一个字符串分割成多个字符串
     *
     * @param allBig    字符全是大号的
     */
    public static List<String> cutStringByLength(String oldStr, int targetCnt, AbstractPrinter printer, boolean allBig, boolean superLarge) {
        // Each piece stays within targetCnt columns. superLarge triples widths, and big characters
        // double them.
        List<String> splitStrs = new ArrayList<>();
        float charToWordSize = 2;

        if (printer instanceof AbstractEscPrinter) {
            AbstractEscPrinter escPrinter = (AbstractEscPrinter) printer;

            if (escPrinter.printAsImage) {
                charToWordSize = 1.667f;
            }
        }

        int bigStart;
        int bigEnd;

        // When allBig or superLarge is set, the whole string is big. Otherwise, if either marker
        // is missing, its index stays -1 and every character is normal size.
        if (allBig || superLarge) {
            bigStart = 0;
            bigEnd = oldStr.length();
        } else {
            bigStart = oldStr.indexOf(printer.DHDW_STR);

            if (bigStart > -1) {
                bigStart += printer.DHDW_STR.length();
            }

            bigEnd = oldStr.indexOf(printer.CLR_HW_STR);
        }

        StringBuilder builder = new StringBuilder(targetCnt);
        float currentCnt = 0;
        float charCnt;
        boolean isBigChar = false;

        PrinterManager.printerLogExt.out("oldStr.length() = " + oldStr.length());

        for (int i = 0; i < oldStr.length(); i++) {
            if (bigStart != -1 && bigEnd != -1) {
                if (i >= bigStart && i < bigEnd) {
                    isBigChar = true;
                } else {
                    isBigChar = false;
                }
            }

            char c = oldStr.charAt(i);
            // Marks take no width and stay in the current piece.
            if (CharUtil.isMark(c)) {
                builder.append(c);
                continue;
            }

            if (CharUtil.isChinese(c)
                            || CharUtil.isJapanese(c)
                            || CharUtil.isKorean(c)
                            || CharUtil.isKhmer(c)) {
                if (superLarge) {
                    charCnt = 3 * charToWordSize;
                } else if (isBigChar) {
                    charCnt = 2 * charToWordSize;
                } else {
                    charCnt = charToWordSize;
                }
            } else {
                if (superLarge) {
                    charCnt = 3;
                } else if (isBigChar) {
                    charCnt = 2;
                } else {
                    charCnt = 1;
                }
            }

            currentCnt += charCnt;

            // If the character would overflow the line, the current piece is flushed first, and
            // the character opens the next piece carrying its own width.
            if (currentCnt > targetCnt) {
                splitStrs.add(builder.toString());
                builder.delete(0, builder.length());
                currentCnt = charCnt;
            }

            builder.append(c);

            // An exactly full line is flushed including this character. For example, with
            // targetCnt 4, "abc中" adds up to 5 at 中, so "abc" is flushed and 中 ends up alone.
            if (currentCnt >= targetCnt) {
                splitStrs.add(builder.toString());
                builder.delete(0, builder.length());
                currentCnt = 0;
            }
        }

        // Leftover characters become the last, shorter piece.
        if (builder.length() > 0) {
            splitStrs.add(builder.toString());
            builder.delete(0, builder.length());
        }

        return splitStrs;
    }


    /**
     * trim() makes strings with only whitespace or control characters count as empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * 获取字符串里面空格的数目
     */
    public static int getSpaceCntOfString(String str) {
        // Only the ASCII space is counted, not tabs or other whitespace; null or empty input
        // returns 0.
        if (!TextUtils.isEmpty(str)) {
            char[] strArray = str.toCharArray();

            int spaceCnt = 0;

            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i] == ' ') {
                    spaceCnt++;
                }
            }

            return spaceCnt;
        }

        return 0;
    }
}
