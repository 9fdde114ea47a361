/*
 * Reads and writes HealthPathwayLink as a JSON object whose only key is "link". fromJson scans the
 * object, notes in a bitmask whether "link" arrived, then calls the constructor directly or
 * through a reflectively found variant that applies defaults. toJson always writes the key. The
 * reflective lookup runs at most once per cached result and is kept in constructorRef.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HealthPathwayLinkJsonAdapter(moshi: Moshi) : JsonAdapter<HealthPathwayLink>() {

    private val options: JsonReader.Options = JsonReader.Options.of("link")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "link")

    @Volatile
    private var constructorRef: Constructor<HealthPathwayLink>? = null

    override fun fromJson(reader: JsonReader): HealthPathwayLink {
        var link: String? = null
        // All bits set means every parameter still needs its default; reading "link" clears bit 0,
        // turning -1 into -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key; a repeated
            // "link" overwrites the earlier value and leaves the mask at -2.
            when (reader.selectName(this.options)) {
                0 -> {
                    link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 proves "link" was read with a non-null value, so the !! cannot fail; any
        // other mask means the key was absent.
        @Suppress("UNCHECKED_CAST")
        return when (mask0) {
            -2 -> HealthPathwayLink(
                link = link!!
            )
            else -> {
                // The Int and marker parameters pick the constructor variant that takes a defaults
                // bitmask; mask0 with bit 0 set and a null link make it use link's default, and a
                // missing variant makes getDeclaredConstructor throw NoSuchMethodException.
                val localConstructor: Constructor<HealthPathwayLink> = this.constructorRef ?:
                        HealthPathwayLink::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it
                        }
                localConstructor.newInstance(
                    link,
                    mask0,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: HealthPathwayLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("HealthPathwayLink").append(')')
    }
}
