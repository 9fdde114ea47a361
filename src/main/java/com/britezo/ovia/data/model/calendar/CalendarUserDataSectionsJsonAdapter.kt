/*
 * Moshi adapter that reads a JSON object with data_sections and notes_sections into
 * CalendarUserDataSections, and writes it back. Each known name is matched by its index in
 * options, and its value is handed to a nested adapter built from the same Moshi instance. Both
 * keys must be present and non-null.
 */
package com.britezo.ovia.data.model.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class CalendarUserDataSectionsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CalendarUserDataSections>() {
    /**
     * The order of these names sets the indices 0 and 1 that fromJson switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data_sections", "notes_sections")

    /**
     * Uses the boxed Integer type because generic type arguments need object types; the last
     * argument names the property in error messages.
     */
    private val mapOfIntCalendarDataSectionAdapter: JsonAdapter<Map<Int, CalendarDataSection>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
            CalendarDataSection::class.java), emptySet(), "dataSectionMap")

    private val listOfCalendarNotesSectionAdapter: JsonAdapter<List<CalendarNotesSection>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CalendarNotesSection::class.java), emptySet(), "notesSections")

    override fun toString(): String {
        val sb = StringBuilder(46)
        sb.append("GeneratedJsonAdapter(").append("CalendarUserDataSections").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): CalendarUserDataSections {
        var dataSectionMap: Map<Int, CalendarDataSection>? = null
        var notesSections: List<CalendarNotesSection>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name that is not in options. If a key repeats, the later
            // value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> dataSectionMap =
                    mapOfIntCalendarDataSectionAdapter.fromJson(reader) ?: throw
                     // An explicit JSON null fails at once, instead of being treated as missing.
                     Util.unexpectedNull("dataSectionMap", "data_sections",
                         reader)

                1 -> notesSections =
                    listOfCalendarNotesSectionAdapter.fromJson(reader) ?: throw
                     Util.unexpectedNull("notesSections", "notes_sections",
                         reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be skipped so the reader lands on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared makes missingProperty throw here, after the object has been
        // fully read.
        return CalendarUserDataSections(
            dataSectionMap = dataSectionMap ?: throw Util.missingProperty("dataSectionMap", "data_sections", reader),
            notesSections = notesSections ?: throw Util.missingProperty("notesSections", "notes_sections", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalendarUserDataSections?) {
        // This adapter cannot write null; callers that need nullable output must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data_sections")
        mapOfIntCalendarDataSectionAdapter.toJson(writer, value_.dataSectionMap)
        writer.name("notes_sections")
        listOfCalendarNotesSectionAdapter.toJson(writer, value_.notesSections)
        writer.endObject()
    }
}
