/*
 * Pairs a callback string with a ContentData payload. The payload is written straight into the
 * same Parcel after the callback.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class JsCallData(
    val callback:String,
    val params:ContentData
):Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallData> = Creator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callback)
        // The nested ContentData is written inline with no type marker. createFromParcel must
        // therefore read it back at exactly this position through ContentData.CREATOR.
        params.writeToParcel(dest,flags)
    }

    class Creator : Parcelable.Creator<JsCallData> {
        override fun createFromParcel(source: Parcel): JsCallData {
            return JsCallData(source.readString()!!, ContentData.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<JsCallData?> = arrayOfNulls(size)
    }
}
