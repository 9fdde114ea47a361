/*
 * Converts a SymptomResponse to and from a JSON object with one recognised key, which holds the
 * list of Symptom. The list itself is read and written by an adapter taken from the Moshi instance
 * passed in. Reading picks that key out by index and skips every other name and value. It fails if
 * the key is absent or null, and writing always emits exactly that one key.
 */
package com.dordevan.lookuptools.data.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.britezo.pregnancy.model.Symptom
import com.britezo.pregnancy.model.SymptomResponse

@StabilityInferred(parameters = 0)
class SymptomResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SymptomResponse>() {
    /**
     * Index 0 is the only key matched, and selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1062")

    private val symptomsAdapter: JsonAdapter<List<Symptom>> = moshi.adapter<List<Symptom>>(Types.newParameterizedType(List::class.java,
            Symptom::class.java), emptySet(), "symptoms")

    override fun fromJson(reader: JsonReader): SymptomResponse {
        reader.beginObject()
        var symptoms: List<Symptom>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key replaces the earlier list, and an explicit JSON null throws here
                // rather than counting as missing.
                0 -> symptoms = symptomsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symptoms", "1062", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SymptomResponse(symptoms ?: throw Util.missingProperty("symptoms", "1062", reader))
    }

    override fun toJson(writer: JsonWriter, value: SymptomResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1062")
        symptomsAdapter.toJson(writer, value.symptoms)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SymptomResponse").append(')')
    }
}
