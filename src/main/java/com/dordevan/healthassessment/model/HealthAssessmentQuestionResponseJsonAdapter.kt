/*
 * Reads and writes HealthAssessmentQuestionResponse as a JSON object with one key, "3901", and
 * hands that key's value to a Moshi adapter for HealthAssessmentQuestion. fromJson skips every
 * other key and records in a bit mask whether "3901" was seen. If it was, the result comes from
 * the primary constructor; if not, it comes from the class's defaults constructor, found by
 * reflection and cached in a volatile field. toJson writes back only that key, so restError never
 * appears in the JSON.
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
class HealthAssessmentQuestionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HealthAssessmentQuestionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("3901")
    private val dataAdapter: JsonAdapter<HealthAssessmentQuestion> = moshi.adapter(HealthAssessmentQuestion::class.java, emptySet(), "data")
    @Volatile
    private var cachedConstructor: Constructor<HealthAssessmentQuestionResponse>? = null

    override fun fromJson(reader: JsonReader): HealthAssessmentQuestionResponse {
        // Bit 0 of mask stands for data. It starts set and is cleared when the key appears, so a
        // present key turns -1 into -1 and 0xfffffffe, which is 0xfffffffe (-2).
        var mask = -1
        var data: HealthAssessmentQuestion? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = 0xfffffffe.toInt() and mask
                    // A JSON null under "3901" throws instead of falling back to the default.
                    data = this.dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "3901", reader)
                }
            }
        }
        reader.endObject()
        // Every defaulted field was present, so the primary constructor can be used directly.
        if (mask == 0xfffffffe.toInt()) {
            return HealthAssessmentQuestionResponse(data as HealthAssessmentQuestion)
        }
        val constructor: Constructor<HealthAssessmentQuestionResponse> = cachedConstructor
            ?: HealthAssessmentQuestionResponse::class.java.getDeclaredConstructor(HealthAssessmentQuestion::class.java, RestError::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
        return constructor.newInstance(data, null, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: HealthAssessmentQuestionResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("3901")
        this.dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HealthAssessmentQuestionResponse)"
}
