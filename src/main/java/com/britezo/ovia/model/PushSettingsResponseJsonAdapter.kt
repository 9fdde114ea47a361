/*
 * Maps PushSettingsResponse to and from a JSON object whose keys 1105 and 206 hold lists of
 * CategoryOption and SettingsValue elements. fromJson clears one mask bit for each key it reads.
 * When both keys are present it calls the constructor directly. Otherwise it goes through a cached
 * reflective constructor that fills each missing list with its default. toJson always writes both
 * keys.
 */
package com.britezo.ovia.model

import com.britezo.ovia.model.CategoryOption
import com.britezo.ovia.data.model.SettingsValue
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PushSettingsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushSettingsResponse>() {
    /**
     * Index 0 is 1105 and index 1 is 206, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1105", "206")
    /**
     * Both list adapters are built for the Java List type that MutableList maps to, and the
     * reflective lookup below names that same type for both list parameters.
     */
    private val mutableListOfCategoryOptionAdapter: JsonAdapter<List<CategoryOption>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                CategoryOption::class.java), emptySet(), "categoryOptions")
    private val mutableListOfSettingsValueAdapter: JsonAdapter<List<SettingsValue>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                SettingsValue::class.java), emptySet(), "values")
    @Volatile
    private var constructorRef: Constructor<PushSettingsResponse>? = null

    override fun fromJson(reader: JsonReader): PushSettingsResponse {
        var _mask0 = -1
        reader.beginObject()
        var categoryOptions: List<CategoryOption>? = null
        var values: List<SettingsValue>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryOptions = mutableListOfCategoryOptionAdapter.fromJson(reader)
                    // A JSON null for either list throws; an absent key instead keeps the default.
                    if (categoryOptions == null) {
                        throw Util.unexpectedNull("categoryOptions", "1105", reader)
                    }
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    values = mutableListOfSettingsValueAdapter.fromJson(reader)
                    if (values == null) {
                        throw Util.unexpectedNull("values", "206", reader)
                    }
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared, so both keys were read. Example: only 206 present
        // gives 0xfffffffd; bit 0 stays set and the reflective constructor uses the default empty
        // list for category options.
        if (_mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PushSettingsResponse(
                categoryOptions = categoryOptions as MutableList<CategoryOption>,
                values = values as MutableList<SettingsValue>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor and instantiate the class
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            PushSettingsResponse::class.java.getDeclaredConstructor(MutableList::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the two lists (either may be null when its mask bit is set), the
            // mask, and null for the marker parameter.
            return localConstructor.newInstance(
                categoryOptions,
                values,
                _mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PushSettingsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1105")
        mutableListOfCategoryOptionAdapter.toJson(writer, value.categoryOptions)
        writer.name("206")
        mutableListOfSettingsValueAdapter.toJson(writer, value.values)
        writer.endObject()
    }

    /**
     * 42 is the length of GeneratedJsonAdapter(PushSettingsResponse).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PushSettingsResponse").append(')')
    }
}
