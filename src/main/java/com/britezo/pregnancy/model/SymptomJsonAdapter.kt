package com.britezo.pregnancy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Symptom's adapter (Moshi finds it through @JsonClass): the lookup's {type, name, value} as id,
 * text and url. Reflection would also take the fields Symptom has as a TrackData, whose "type"
 * and "value" clash with these names.
 */
class SymptomJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<Symptom>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "value")

    override fun fromJson(reader: JsonReader): Symptom {
        var id: Int? = null
        var text: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = reader.nextInt()
                1 -> text = reader.nextString()
                2 -> url = reader.nextString()
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Symptom(
            id ?: throw Util.missingProperty("id", "type", reader),
            text ?: throw Util.missingProperty("text", "name", reader),
            url ?: throw Util.missingProperty("url", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Symptom?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type").value(value.id)
        writer.name("name").value(value.text)
        writer.name("value").value(value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Symptom)"
}
