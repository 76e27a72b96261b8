/*
 * Pairs an optional callback with optional DownloadParams. A nullable nested object is parcelled
 * by writing a presence flag before its fields.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class JsDownloadCallData(
    val callback:String?,
    val params:DownloadParams?
):Parcelable{
    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<JsDownloadCallData> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callback)
        // A leading 0/1 marks whether params follow
        if (params == null) dest.writeInt(0)
        else{
            dest.writeInt(1)
            params.writeToParcel(dest,flags)
        }
    }

    class  Creator : Parcelable.Creator<JsDownloadCallData> {
        override fun createFromParcel(source: Parcel): JsDownloadCallData? {
            // Reads the flag right after the callback, mirroring the write order. For example,
            // callback "cb" with null params writes "cb" then 0, and reads back as
            // JsDownloadCallData("cb", null).
            return JsDownloadCallData(source.readString(),if (source.readInt()==0) null else DownloadParams.CREATOR.createFromParcel(source))
        }
        override fun newArray(size: Int): Array<JsDownloadCallData?> = arrayOfNulls(size)
    }
}
