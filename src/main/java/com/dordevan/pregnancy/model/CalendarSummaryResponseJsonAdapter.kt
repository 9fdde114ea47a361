/*
 * Converts CalendarSummaryResponse to and from a JSON object whose five keys are numeric strings,
 * each bound to one constructor property. fromJson accepts the keys in any order, skips unknown
 * ones, and rejects a key whose value is JSON null. After the object closes it requires that all
 * five keys were seen. toJson always writes the same five keys in a fixed order. A single
 * List<TrackData> adapter is shared by notes, milestones and doctorAppointment.
 */
package com.dordevan.pregnancy.model

import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.data.model.calendar.CalendarUserDataSections
import com.britezo.ovia.domain.model.Data
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CalendarSummaryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CalendarSummaryResponse>() {
    /**
     * The position of each key is the index that selectName returns, so the branches 0 to 4 in
     * fromJson must keep this order; for example "501" sits at index 2 and is stored in notes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "1148", "506", "501", "502", "529"
    )

    /**
     * Nested adapters are created once per instance and reused for every read and write.
     */
    private val calendarUserDataSectionsAdapter: JsonAdapter<CalendarUserDataSections> =
        moshi.adapter(
            CalendarUserDataSections::class.java,
            emptySet(), "userDataSections"
        )

    private val listOfDataAdapter: JsonAdapter<List<Data>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Data::class.java),
        emptySet(), "entryImages"
    )

    /**
     * This one adapter serves all three List<TrackData> properties.
     */
    private val listOfTrackDataAdapter: JsonAdapter<List<TrackData>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TrackData::class.java
        ),
        emptySet(), "notes"
    )

    /**
     * Each local stays null until its key is read, which lets the final step tell a missing key
     * from a present one.
     */
    override fun fromJson(reader: JsonReader): CalendarSummaryResponse {
        var userDataSections: CalendarUserDataSections? = null
        var entryImages: List<Data>? = null
        var notes: List<TrackData>? = null
        var milestones: List<TrackData>? = null
        var doctorAppointment: List<TrackData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present but holds JSON null fails at once, and the error names
                // both the property and the JSON key. If a key appears twice, the later value
                // wins.
                0 -> userDataSections = this.calendarUserDataSectionsAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "userDataSections", "1148", reader
                    )
                1 -> entryImages = this.listOfDataAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "entryImages", "506", reader
                    )
                2 -> notes = this.listOfTrackDataAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "notes", "501", reader
                    )
                3 -> milestones = this.listOfTrackDataAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "milestones", "502", reader
                    )

                4 -> doctorAppointment = this.listOfTrackDataAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "doctorAppointment", "529", reader
                    )
            }
        }
        reader.endObject()

        // Any key that never appeared throws missingProperty. The checks run in argument order, so
        // an empty object {} is reported as missing userDataSections.
        return CalendarSummaryResponse(
            userDataSections
                ?: throw missingProperty("userDataSections", "1148", reader),
            entryImages
                ?: throw missingProperty("entryImages", "506", reader),
            notes
                ?: throw missingProperty("notes", "501", reader),
            milestones
                ?: throw missingProperty("milestones", "502", reader),
            doctorAppointment
                ?: throw missingProperty("doctorAppointment", "529", reader)
        )
    }

    /**
     * A null value is rejected; to write nullable values the caller must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CalendarSummaryResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Uses the same key strings as options, so output from toJson reads back through fromJson.
        writer.beginObject()
        writer.name("1148")
        this.calendarUserDataSectionsAdapter.toJson(writer, value_.userDataSections)
        writer.name("506")
        this.listOfDataAdapter.toJson(writer, value_.entryImages)
        writer.name("501")
        this.listOfTrackDataAdapter.toJson(writer, value_.notes)
        writer.name("502")
        this.listOfTrackDataAdapter.toJson(writer, value_.milestones)
        writer.name("529")
        this.listOfTrackDataAdapter.toJson(writer, value_.doctorAppointment)
        writer.endObject()
    }

    /**
     * Builds a debugging label; 45 is only the builder's starting capacity.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder(45)
        stringBuilder.append("GeneratedJsonAdapter(").append("CalendarSummaryResponse")
            .append(')')
        return stringBuilder.toString()
    }
}
