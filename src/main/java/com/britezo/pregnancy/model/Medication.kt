package com.britezo.pregnancy.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.britezo.pregnancy.services.caching.CvConvertible as ContentValuesProvider

public data class Medication(
    public val id: Int,
    public val text: String,
    public val category: String
) : Comparable<Medication>, ContentValuesProvider, Parcelable {

    /**
     * Ordering uses text alone, so medications with different ids but equal text compare as 0.
     */
    override fun compareTo(other: Medication): Int {
        return text.compareTo(other.text)
    }

    override fun convertToContentValues(): ContentValues {
        val contentValues = ContentValues()
        // The id is stored under "type" and the text under "name", so anything reading these
        // values must map those keys back.
        contentValues.put(KEY_TYPE, id)
        contentValues.put(KEY_NAME, text)
        contentValues.put(KEY_CATEGORY, category)
        return contentValues
    }

    override fun toString(): String {
        return text
    }

    /**
     * The order is id, text, category, and createFromParcel reads in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(id)
            writeString(text)
            writeString(category)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    public companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_CATEGORY = "category"

        @JvmField
        public val CREATOR: Parcelable.Creator<Medication> =
            object : Parcelable.Creator<Medication> {
                override fun createFromParcel(parcel: Parcel): Medication {
                    return Medication(
                        parcel.readInt(),
                        parcel.readString().orEmpty(),
                        parcel.readString().orEmpty()
                    )
                }

                override fun newArray(size: Int): Array<Medication?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
