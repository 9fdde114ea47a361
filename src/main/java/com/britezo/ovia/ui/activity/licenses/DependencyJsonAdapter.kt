/*
 * Converts between JSON objects and Dependency using Moshi, where both moduleName and
 * moduleLicenses are required. fromJson gathers them in any key order and skips unknown keys. It
 * throws when either one is null or never appears. toJson writes both keys in a fixed order,
 * handing the string and the license list to adapters taken from the Moshi instance at
 * construction.
 */
package com.britezo.ovia.ui.activity.licenses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class DependencyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Dependency>() {
    /**
     * The order of these names sets the indices 0 and 1 that the when in fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("moduleName", "moduleLicenses")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(), "moduleName"
        )

    private val listAdapter: JsonAdapter<List<ModuleLicense>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ModuleLicense::class.java), emptySet(), "moduleLicenses"
        )

    override fun fromJson(reader: JsonReader): Dependency {
        // These stay null until their key is read, and a repeated key keeps the later value.
        var moduleName: String? = null
        var moduleLicenses: List<ModuleLicense>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A present-but-null value fails here with unexpectedNull, which is a different
                // error from an absent key.
                0 -> moduleName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "moduleName",
                        "moduleName",
                        reader
                    )

                1 -> moduleLicenses = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "moduleLicenses",
                        "moduleLicenses",
                        reader
                    )
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which raises missingProperty naming
        // that field.
        return Dependency(
            moduleName = moduleName
                ?: throw Util.missingProperty("moduleName", "moduleName", reader),
            moduleLicenses = moduleLicenses
                ?: throw Util.missingProperty("moduleLicenses", "moduleLicenses", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Dependency?) {
        // A null value is refused, so callers that need to write null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("moduleName")
        stringAdapter.toJson(writer, value.moduleName)
        writer.name("moduleLicenses")
        listAdapter.toJson(writer, value.moduleLicenses)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Dependency").append(')')
    }
}
