/*
 * Reads and writes HealthAssessmentStateResponse as a JSON object whose only known key, "3900",
 * holds a nested HealthAssessmentState. fromJson hands that value to the nested adapter and
 * requires it to be present and non-null. restError is neither read nor written.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HealthAssessmentStateResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HealthAssessmentStateResponse>() {
    /**
     * Index 0 is the "3900" key; every other name is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("3900")
    private val healthAssessmentStateAdapter: JsonAdapter<HealthAssessmentState> =
            moshi.adapter(HealthAssessmentState::class.java, emptySet(), "data")

    /**
     * The capacity 51 is 21 + 29 + 1, the length of the returned text.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("HealthAssessmentStateResponse")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): HealthAssessmentStateResponse {
        reader.beginObject()
        var data: HealthAssessmentState? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = healthAssessmentStateAdapter.fromJson(reader)
                    if (data == null) {
                        // The error names the property as "data_" and the JSON key as "3900".
                        throw Util.unexpectedNull("data_", "3900", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // restError is not passed here, so it takes its null default and hasError() returns false.
        return HealthAssessmentStateResponse(
            data = data ?: throw Util.missingProperty("data_", "3900", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HealthAssessmentStateResponse?) {
        // Null input must be handled by a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("3900")
        healthAssessmentStateAdapter.toJson(writer, value.data)
        writer.endObject()
    }

}
