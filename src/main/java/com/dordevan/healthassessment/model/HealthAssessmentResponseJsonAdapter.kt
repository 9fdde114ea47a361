/*
 * Converts HealthAssessmentResponse to and from a JSON object keyed by "3900", and leaves the
 * nested HealthAssessmentQuestion to Moshi's adapter for that type. fromJson clears a mask bit
 * when it reads the key. A cleared mask lets it call the one-argument constructor. An absent key
 * sends it to the reflective defaults constructor, so the declared default question is used.
 */
package com.dordevan.healthassessment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HealthAssessmentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HealthAssessmentResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("3900")
    private val dataAdapter: JsonAdapter<HealthAssessmentQuestion> = moshi.adapter(HealthAssessmentQuestion::class.java, emptySet(), "data")
    @Volatile
    private var cachedConstructor: Constructor<HealthAssessmentResponse>? = null

    override fun fromJson(reader: JsonReader): HealthAssessmentResponse {
        var mask = -1
        var data: HealthAssessmentQuestion? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, so the reader
                    // stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = 0xfffffffe.toInt() and mask
                    data = this.dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "3900", reader)
                }
            }
        }
        reader.endObject()
        // Every defaulted field was present, so the primary constructor can be used directly.
        if (mask == 0xfffffffe.toInt()) {
            return HealthAssessmentResponse(data as HealthAssessmentQuestion)
        }
        // Looked up once with the parameter types (data, restError, int mask, marker) and then
        // reused. If two threads race, both simply do the same lookup.
        val constructor: Constructor<HealthAssessmentResponse> = cachedConstructor
            ?: HealthAssessmentResponse::class.java.getDeclaredConstructor(HealthAssessmentQuestion::class.java, RestError::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
        // When "3900" was absent, data is null and mask is -1, so bit 0 tells the constructor to
        // use its default question; restError is passed null.
        return constructor.newInstance(data, null, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: HealthAssessmentResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("3900")
        this.dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HealthAssessmentResponse)"
}
