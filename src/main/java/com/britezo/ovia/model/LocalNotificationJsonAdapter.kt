/*
 * Converts LocalNotification to and from a JSON object with five required keys;
 * visibility_tracking maps to trackingUrl and the rest keep their names. fromJson fills local
 * variables as keys arrive, skipping unknown ones, and builds the object only after the whole JSON
 * object is consumed. It needs no mask or reflective constructor, because every property must be
 * supplied. One String adapter serves all four text properties, and toJson writes the five keys in
 * the same fixed order.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class LocalNotificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalNotification>() {
    /**
     * The index in this list is what selectName returns, and it must match the when branches: 0
     * id, 1 text, 2 url, 3 datetime, 4 visibility_tracking.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "text",
        "url",
        "datetime",
        "visibility_tracking"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * Non-null String adapter reused for text, url, datetime and trackingUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    override fun fromJson(reader: JsonReader): LocalNotification {
        // These nullable locals track which keys were seen; a null after the loop means the key
        // was absent.
        var id: Int? = null
        var text: String? = null
        var url: String? = null
        var datetime: String? = null
        var trackingUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, at the value's path; an absent key
                    // is caught later by missingProperty.
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw unexpectedNull("text", "text", reader)
                    }
                }

                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw unexpectedNull("url", "url", reader)
                    }
                }

                3 -> {
                    datetime = stringAdapter.fromJson(reader)
                    if (datetime == null) {
                        throw unexpectedNull("datetime", "datetime", reader)
                    }
                }

                4 -> {
                    trackingUrl = stringAdapter.fromJson(reader)
                    if (trackingUrl == null) {
                        throw unexpectedNull("trackingUrl", "visibility_tracking", reader)
                    }
                }

                -1 -> {
                    // selectName does not consume unknown names, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked in parameter order, so when several keys are missing the error names id first,
        // then text, and so on.
        return LocalNotification(
            id = id ?: throw missingProperty("id", "id", reader),
            text = text ?: throw missingProperty("text", "text", reader),
            url = url ?: throw missingProperty("url", "url", reader),
            datetime = datetime ?: throw missingProperty("datetime", "datetime", reader),
            trackingUrl = trackingUrl ?: throw missingProperty("trackingUrl", "visibility_tracking", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalNotification?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.name("url")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("datetime")
        this.stringAdapter.toJson(writer, value.datetime)
        writer.name("visibility_tracking")
        this.stringAdapter.toJson(writer, value.trackingUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LocalNotification)"
    }
}
