/*
 * Converts HealthProfile.EnrolledPrograms to and from a JSON object with a single link key. If
 * link is read, the plain constructor runs. If link is absent, the Kotlin defaults constructor is
 * found by reflection, cached in constructorRef and called with a mask whose bit 0 is still set,
 * which makes it use the default link.
 */
package com.dordevan.health.model

import com.dordevan.health.model.HealthProfile.EnrolledPrograms
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HealthProfile_EnrolledProgramsJsonAdapter(moshi: Moshi) : JsonAdapter<EnrolledPrograms>() {
    private val options: JsonReader.Options = JsonReader.Options.of("link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "link")

    @Volatile
    private var constructorRef: Constructor<EnrolledPrograms>? = null

    override fun fromJson(reader: JsonReader): EnrolledPrograms {
        var link: String? = null
        // Bit 0 stays set until link is read, so 0xfffffffe after the loop means link arrived and
        // -1 means it did not.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for link throws instead of taking the default; a repeated key
                    // keeps the last value.
                    link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                        reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so the name and
                    // then its value must both be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return EnrolledPrograms(
                link = link as String
            )
        } else {
            // Reached only when link was absent, so link is null and mask0 is -1 here.
            val constructorRef = this.constructorRef ?: EnrolledPrograms::class.java.getDeclaredConstructor(
                String::class.java,
                Integer::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }

            // Passing null for link is fine here, because the set mask bit makes the constructor
            // use the default.
            return constructorRef.newInstance(link, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EnrolledPrograms?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("HealthProfile.EnrolledPrograms").append(')') }
}
