/*
 * Holds section, block and data pid ids plus an optional secondary pid, value and summary text,
 * and lets Android pass them in a Parcel. writeToParcel and SearchMetaDataCreator must handle the
 * seven fields in the same order, with -1 marking unset optional ints.
 */
package com.britezo.ovia.services.logpage.utils

import android.os.Parcel
import android.os.Parcelable

class SearchMetaData @JvmOverloads constructor(
    val sectionId: Int,
    val blockId: Int,
    val dataPid: Int,
    val addToSummary: Boolean,
    var dataPid2: Int = -1,
    var dataValue: Int = -1,
    var summaryString: String? = null
) : Parcelable {

    // -1 marks an unset secondary pid
    fun hasSecondaryPid(): Boolean = dataPid2 != -1

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sectionId)
        out.writeInt(blockId)
        out.writeInt(dataPid)
        // Parcel has no boolean write here, so true is 1 and any nonzero read is true.
        out.writeInt(if (addToSummary) 1 else 0)
        out.writeInt(dataPid2)
        out.writeInt(dataValue)
        out.writeString(summaryString)
    }

    class SearchMetaDataCreator : Parcelable.Creator<SearchMetaData> {
        override fun createFromParcel(parcel: Parcel): SearchMetaData {
            // Reads follow the write order; changing one side alone shifts every later field.
            return SearchMetaData(
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readString()
            )
        }

        /**
         * Array slots start null.
         */
        override fun newArray(i: Int): Array<SearchMetaData?> = arrayOfNulls(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchMetaData> = SearchMetaDataCreator()
    }
}
