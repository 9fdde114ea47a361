/*
 * Reads and writes ActorMessage as a JSON object with the keys "property" and "value". fromJson
 * sends each known key to its nested adapter, skips unknown keys and builds the message from what
 * it found, so absent keys stay null and a repeated key keeps its last value; toJson writes both
 * raw fields back in the same order.
 */
package com.britezo.ovia.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActorMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActorMessage>() {
    /**
     * The order of these names sets the indexes selectName returns: "property" is 0 and "value" is
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("property", "value")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "_property"
        )

    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(
            Any::class.java,
            emptySet(), "_value"
        )

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ActorMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ActorMessage {
        var _property: String? = null
        var _value: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _property = nullableStringAdapter.fromJson(reader)
                // Moshi's adapter for Any yields a Double for every JSON number, so 3 arrives as
                // 3.0 and ActorMessage.value later renders it as "3".
                1 -> _value = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key gives index -1; both its name and its value are consumed so
                    // the reader moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ActorMessage(
            _property = _property,
            _value = _value
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActorMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("property")
        nullableStringAdapter.toJson(writer, value_._property)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_._value)
        writer.endObject()
    }
}
