/*
 * Holder with one nullable code field, turned into JSON by Gson before it reaches the page.
 */
package cn.valririo.wholesale.android.vo

/**
 * 扫码枪扫到的码，以 JSON 交给页面的 showBillProductPop。
 */
class WebIntentData {
    var code: String? = null
}
