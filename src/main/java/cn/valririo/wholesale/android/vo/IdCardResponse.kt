/*
 * Describes the outcome of an ID card lookup as a message, a status, a name and an ID number. It
 * is parcelled as four strings in declaration order, and only status is required.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class IdCardResponse(
    val msg: String?,
    val status: String,
    val name: String?,
    val idNumber: String?
) : Parcelable{
    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<IdCardResponse> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        dest.writeString(status)
        dest.writeString(name)
        dest.writeString(idNumber)
    }

    class  Creator : Parcelable.Creator<IdCardResponse> {
        override fun createFromParcel(source: Parcel): IdCardResponse? {
            // Only status uses !!, matching its non-null type, so a null status slot throws here.
            // msg, name and idNumber may come back as null.
            return IdCardResponse(source.readString(),source.readString()!!,source.readString(),source.readString())
        }
        override fun newArray(size: Int): Array<IdCardResponse?> = arrayOfNulls(size)
    }
}
