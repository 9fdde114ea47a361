/*
 * Converts EmailSettingsResponse to and from a JSON object with the keys "1104" (category options)
 * and "146" (values), delegating each list to a nested Moshi adapter. fromJson walks the object's
 * names against a fixed options table and records which keys appeared in a bitmask. When both keys
 * were read, it calls the primary constructor directly. Otherwise it passes the mask to a
 * reflected defaults constructor that is cached after its first lookup. toJson always writes both
 * keys in the same order.
 */
package com.britezo.ovia.data.model

import com.britezo.ovia.model.CategoryOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class EmailSettingsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmailSettingsResponse>() {
    /**
     * The index of each name here is what selectName returns, so 0 means "1104" and 1 means "146";
     * reordering this list would swap the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("1104", "146")

    /**
     * This list adapter is resolved once per adapter instance, and every "1104" array is read and
     * written through it.
     */
    private val mutableListOfCategoryOptionAdapter: JsonAdapter<List<CategoryOption>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                CategoryOption::class.java
            ),
            emptySet(),
            "categoryOptions"
        )

    private val mutableListOfSettingsValueAdapter: JsonAdapter<List<SettingsValue>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                SettingsValue::class.java
            ),
            emptySet(),
            "values"
        )

    @Volatile
    private var constructorRef: Constructor<EmailSettingsResponse>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): EmailSettingsResponse {
        var categoryOptions: List<CategoryOption>? = null
        var values: List<SettingsValue>? = null
        // All bits start set, and each field that is read clears its own bit: bit 0 for
        // categoryOptions and bit 1 for values.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than falling back to a default, so a
                    // present key must hold an array.
                    categoryOptions =
                        mutableListOfCategoryOptionAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull("categoryOptions", "1104", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    values =
                        mutableListOfSettingsValueAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull("values", "146", reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, which means both keys were seen and the non-null
        // assertions below cannot fail.
        if (mask0 == -4) {
            return EmailSettingsResponse(
                categoryOptions = categoryOptions!!,
                values = values!!
            )
        }
        // Missing fields fall back to the constructor's default values.
        val localConstructor: Constructor<EmailSettingsResponse> =
            this.constructorRef ?: EmailSettingsResponse::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each set bit tells the constructor to use that parameter's default. For example, if only
        // "146" was read, the mask is -1 & ~2 = -3, bit 0 stays set, and the null categoryOptions
        // is replaced by its default.
        return localConstructor.newInstance(categoryOptions, values, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: EmailSettingsResponse?) {
        // A null value is rejected here, so nullable properties must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys are written with the same names the reader matches, which lets output
        // round-trip through fromJson.
        writer.name("1104")
        mutableListOfCategoryOptionAdapter.toJson(writer, value.categoryOptions)
        writer.name("146")
        mutableListOfSettingsValueAdapter.toJson(writer, value.values)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmailSettingsResponse)"
}
