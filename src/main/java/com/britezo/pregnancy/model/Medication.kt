package com.britezo.pregnancy.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.britezo.pregnancy.services.caching.CvConvertible
import com.britezo.pregnancy.services.caching.LookupDatabaseHelper
import com.dordevan.doctorappointment.data.model.TrackData
import java.util.Date

/**
 * A medication of the lookup (id, name, pregnancy category) and, on the older medications
 * screens, a tracked entry of type 510 (its value the medication's id, its datetime when taken).
 */
public data class Medication(
    public var id: Int,
    public var text: String,
    public var category: String
) : TrackData(), Comparable<Medication>, CvConvertible, Parcelable {

    /** An empty medication that the lookup database fills through the setters. */
    public constructor() : this(0, "", "")

    /** When it was taken, as picked on the medications screen; MedicationUpdate prefers it to datetime. */
    @Transient
    public var selectedTime: Date? = null

    override fun getTextRepresentation(): String = text

    private fun trackedAs(trackData: TrackData): Medication {
        type = trackData.getType()
        subtype = trackData.getSubtype()
        value = id
        datetime = trackData.getDatetime()
        return this
    }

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

        /** The medication lookup as the lookup database holds it (empty until MedicationLookupLoader fetched it). */
        @JvmStatic
        public fun getMedicationArray(): List<Medication> {
            val array = LookupDatabaseHelper.getInstance().medications
            return List(array.size()) { array.valueAt(it) }
        }

        /**
         * The tracked medications (type 510) as medications: each entry's value is the medication's
         * id, named from the lookup (an id the lookup does not hold keeps an empty name).
         */
        @JvmStatic
        public fun wrap(trackers: List<TrackData>): List<Medication> {
            val lookup = LookupDatabaseHelper.getInstance().medications
            return trackers.map { tracked ->
                val id = tracked.intValue2
                val known = lookup.get(id)
                Medication(id, known?.text ?: "", known?.category ?: "").trackedAs(tracked)
            }
        }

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
