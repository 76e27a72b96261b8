/*
 * Classifies single UTF-16 chars by Unicode block or category, so width code can count each one as
 * zero, one or two columns. Every test is a stateless static lookup.
 */
package cn.valririo.www.hardware.printer.util;

/**
 * 字符宽度分类：中日韩和高棉文字在打印机上占两个半角宽度，附加符号（组合用的音调、元音符号）不占宽度。
 */
public class CharUtil {

    public static boolean isMark(char c) {
        // Only non-spacing and enclosing marks match; spacing combining marks are not matched and
        // so keep a width.
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK;
    }

    /**
     * 汉字以及全角标点（，。“”【】等）。
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Only the part of the half- and full-width block below U+FF61 counts: '，' (U+FF0C) is
        // true, while '｡' (U+FF61) and everything after it are false. A surrogate half lands in a
        // surrogate block and returns false.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && c < '\uFF61');
    }

    public static boolean isJapanese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    public static boolean isKorean(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    public static boolean isKhmer(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.KHMER || block == Character.UnicodeBlock.KHMER_SYMBOLS;
    }
}
