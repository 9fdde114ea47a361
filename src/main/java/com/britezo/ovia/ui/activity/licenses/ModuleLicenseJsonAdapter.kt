/*
 * Converts ModuleLicense to and from a JSON object with the keys moduleLicense and
 * moduleLicenseUrl. fromJson streams the object, matching each name against a prebuilt options
 * table, and builds the instance only after the closing brace. toJson writes both fields in a
 * fixed order through the per-field String adapters.
 */
package com.britezo.ovia.ui.activity.licenses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ModuleLicenseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleLicense>() {
    private val options: JsonReader.Options = JsonReader.Options.of("moduleLicense",
            "moduleLicenseUrl")

    private val moduleLicenseAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "moduleLicense")

    private val moduleLicenseUrlAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleLicenseUrl")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ModuleLicense").append(')') }

    override fun fromJson(reader: JsonReader): ModuleLicense {
        var moduleLicense: String? = null
        var moduleLicenseUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns each name's position in options (0 or 1), or -1 for any other
            // name, so the branch numbers must follow the order given to Options.of.
            when (reader.selectName(options)) {
                0 -> moduleLicense = moduleLicenseAdapter.fromJson(reader)
                // An explicit JSON null for the URL fails at once, while a null license text is
                // accepted as is.
                1 -> moduleLicenseUrl = moduleLicenseUrlAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("moduleLicenseUrl", "moduleLicenseUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If the URL key never appeared, the local is still null and a missing-property error is
        // thrown; for example, {"moduleLicense":"MIT"} fails here.
        return ModuleLicense(moduleLicense, moduleLicenseUrl ?: throw
                Util.missingProperty("moduleLicenseUrl", "moduleLicenseUrl", reader))
    }

    override fun toJson(writer: JsonWriter, value: ModuleLicense?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to " +
                    "write nullable values.")

        writer.beginObject()
        writer.name("moduleLicense")
        moduleLicenseAdapter.toJson(writer, value.moduleLicense)
        writer.name("moduleLicenseUrl")
        moduleLicenseUrlAdapter.toJson(writer, value.moduleLicenseUrl)
        writer.endObject()
    }
}
