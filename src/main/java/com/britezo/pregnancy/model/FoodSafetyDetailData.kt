/*
 * One detail row of a food, keyed by nutrient id and tagged with its parent food's type. It can be
 * flattened to ContentValues for caching and sent through a Parcel.
 */
package com.britezo.pregnancy.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.britezo.pregnancy.services.caching.CvConvertible

public data class FoodSafetyDetailData(
    public val type: Int,
    public val nutrientId: Int,
    public val name: String,
    public val text: String
) : Parcelable, CvConvertible {

    override fun convertToContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(KEY_NUTRIENT_ID, nutrientId)
        contentValues.put(KEY_TYPE, type)
        contentValues.put(KEY_NAME, name)
        contentValues.put(KEY_TEXT, text)
        return contentValues
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Fields are written in the order type, nutrientId, name, text. createFromParcel reads
            // them back in that same order, so a change to one must be matched in the other.
            writeInt(type)
            writeInt(nutrientId)
            writeString(name)
            writeString(text)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    public companion object {
        private const val KEY_NUTRIENT_ID = "nutrient_id"
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_TEXT = "text"

        @JvmField
        public val CREATOR: Parcelable.Creator<FoodSafetyDetailData> =
            object : Parcelable.Creator<FoodSafetyDetailData> {
                override fun createFromParcel(parcel: Parcel): FoodSafetyDetailData {
                    // orEmpty turns a null string read from the parcel into "", because name and
                    // text are non-null.
                    return FoodSafetyDetailData(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString().orEmpty(),
                        parcel.readString().orEmpty()
                    )
                }

                override fun newArray(size: Int): Array<FoodSafetyDetailData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
