/*
 * Mutable text style flags; needHandle turns true as soon as any one flag is set.
 */
package cn.valririo.www.hardware.printer

data class FontType(
        var doubleWidth: Boolean = false,
        var doubleHeight: Boolean = false,
        var superLarge: Boolean = false,
        var isBold: Boolean = false
) {

    val needHandle
        get() = doubleWidth || doubleHeight || superLarge || isBold

}
