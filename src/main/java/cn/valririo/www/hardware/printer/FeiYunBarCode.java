/*
 * Builds a raw command string that is placed straight into cloud receipt content, one call per
 * barcode.
 */
package cn.valririo.www.hardware.printer;

/**
 * 飞鹅云小票机的条码：&lt;BC128_A&gt; 标签只能打大写字母和数字，含小写字母的条码改用 ESC/POS 的
 * Code128 指令（GS k 73，B 字符集）直接写进打印内容，由打印机原样执行。
 */
public class FeiYunBarCode {

    /**
     * e.g. "ab12" gives GS H 2 (文字在条码下方), then GS k 73 6 "{Bab12".
     */
    public static String getDigitBarCode(String code) {
        StringBuilder builder = new StringBuilder();
        builder.append((char) 0x1D).append('H').append((char) 2);
        // The length value is code.length() + 2 because the two-character "{B" prefix is counted
        // along with the code.
        builder.append((char) 0x1D).append('k').append((char) 73).append((char) (code.length() + 2))
                .append("{B").append(code);
        return builder.toString();
    }
}
