/*
 * Builds a Device from JSON by creating it with its no-argument constructor and then assigning
 * only the properties whose keys were read, and writes all eight properties back under their JSON
 * keys. Six string keys go through a nullable adapter and may hold null; connected and type are
 * non-null and reject an explicit null.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Device>() {
    private val options: JsonReader.Options = JsonReader.Options.of("description", "image", "connected", "request_body",
            "text", "title", "type", "url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "description")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isConnected")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Device {
        var description: String? = null
        var isConnected: Boolean? = null
        var requestBody: String? = null
        var text: String? = null
        var title: String? = null
        var type: Int? = null
        var url: String? = null
        var image: String? = null
        // Set flags separate an absent key from an explicit null: both leave the local null, but
        // only a key that was present overwrites the property.
        var descriptionSet = false
        var requestBodySet = false
        var textSet = false
        var titleSet = false
        var urlSet = false
        var imageSet = false
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one and its Set flag stays
        // true.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = true
                }
                1 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                // An explicit null for connected throws; an absent key leaves isConnected null,
                // which is handled after the loop.
                2 -> isConnected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isConnected",
                        "connected", reader)
                3 -> {
                    requestBody = nullableStringAdapter.fromJson(reader)
                    requestBodySet = true
                }
                4 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    textSet = true
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                6 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                7 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    urlSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties are assigned onto a freshly constructed Device, so anything not in the JSON
        // keeps whatever the constructor set.
        return Device().apply {
            if (descriptionSet) {
                // For example, "description": null sets description to null, while leaving the key
                // out keeps the constructor's value.
                this.description = description
            }
            if (imageSet) {
                this.image = image
            }
            // The non-null properties need no flag, because null here can only mean the key was
            // absent; the elvis keeps the current value.
            this.isConnected = isConnected ?: this.isConnected
            if (requestBodySet) {
                this.requestBody = requestBody
            }
            if (textSet) {
                this.text = text
            }
            if (titleSet) {
                this.title = title
            }
            this.type = type ?: this.type
            if (urlSet) {
                this.url = url
            }
        }
    }

    /**
     * Passes every property, null strings included, to its adapter in the same key order as the
     * options list; reading does not depend on that order.
     */
    override fun toJson(writer: JsonWriter, value_: Device?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("connected")
        booleanAdapter.toJson(writer, value_.isConnected)
        writer.name("request_body")
        nullableStringAdapter.toJson(writer, value_.requestBody)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Device").append(')')
    }
}
