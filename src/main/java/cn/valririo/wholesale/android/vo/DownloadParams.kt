/*
 * Carries an optional URL and file name through a Parcel. writeToParcel writes both strings in
 * order, and Creator reads them back in the same sequence.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class DownloadParams(val url:String?,val fileName:String?):Parcelable{

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<DownloadParams> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(fileName)
    }

    class  Creator : Parcelable.Creator<DownloadParams> {
        /**
         * Both fields are nullable, so no !! is needed here; a null that was written comes back as
         * null.
         */
        override fun createFromParcel(source: Parcel): DownloadParams {
            return DownloadParams(
                source.readString(),
                source.readString(),
            )
        }

        override fun newArray(size: Int): Array<DownloadParams?> = arrayOfNulls(size)
    }
}
