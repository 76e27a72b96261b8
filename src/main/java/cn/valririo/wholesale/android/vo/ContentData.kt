/*
 * Holds a typed content string with an optional title and description, and flattens it into an
 * Android Parcel. writeToParcel writes the four strings in declaration order, and Creator rebuilds
 * the object by reading them back in that same order.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class ContentData(
    val type:String,
    val content:String,
    val title:String = "",
    val description:String="",
) : Parcelable{
    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<ContentData> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(content)
        dest.writeString(title)
        dest.writeString(description)
    }

    class  Creator : Parcelable.Creator<ContentData> {
        override fun createFromParcel(source: Parcel): ContentData {
            // Reads the strings in the order writeToParcel wrote them, so the two must change
            // together. Each !! throws if a slot holds null, so every slot must hold a real
            // string.
            return ContentData(source.readString()!!,source.readString()!!,source.readString()!!,source.readString()!!)
        }
        override fun newArray(size: Int): Array<ContentData?> = arrayOfNulls(size)
    }
}
