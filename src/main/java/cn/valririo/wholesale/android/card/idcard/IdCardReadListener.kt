/*
 * Callback pair for card reads: onSucces receives the IdCard, onFail a message.
 */
package cn.valririo.wholesale.android.card.idcard

import cn.valririo.wholesale.android.vo.IdCard

interface IdCardReadListener {

    fun onSucces(idCard: IdCard)

    fun onFail(msg:String)

}
