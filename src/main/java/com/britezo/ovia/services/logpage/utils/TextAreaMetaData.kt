package com.britezo.ovia.services.logpage.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Which text-area block the full-screen text input edits (section, block and data pid), the
 * title and background it shows and the text it hands back. (Written for the build from its callers: TextAreaCommand, LogPageAdapterData,
 * which sends it to the full-screen input and reads it back from the "text_data" extra.)
 */
class TextAreaMetaData @JvmOverloads constructor(
    val sectionId: Int,
    val blockId: Int,
    val dataPid: Int,
    var text: String? = null,
    var title: String? = null,
    var backgroundColor: Int = 0,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sectionId)
        out.writeInt(blockId)
        out.writeInt(dataPid)
        out.writeString(text)
        out.writeString(title)
        out.writeInt(backgroundColor)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextAreaMetaData> {
            override fun createFromParcel(parcel: Parcel) =
                TextAreaMetaData(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt())

            override fun newArray(size: Int): Array<TextAreaMetaData?> = arrayOfNulls(size)
        }
    }
}
