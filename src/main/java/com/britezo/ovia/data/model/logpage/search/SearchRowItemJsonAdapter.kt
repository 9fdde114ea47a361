/*
 * Converts SearchRowItem to and from JSON with five keys. Four keys are constructor arguments, and
 * colorCategory is a property set after construction. fromJson clears one mask bit for each
 * argument it reads. If all four appeared, it calls the constructor directly. Otherwise it calls
 * the synthetic defaults constructor, found once by reflection and cached, which uses Kotlin
 * defaults for the arguments whose bits remain set.
 */
package com.britezo.ovia.data.model.logpage.search

import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchRowItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchRowItem>() {
    /**
     * Indexes 0 to 4 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("add_to_summary",
        "item_input_type", "item_input_type_constant", "item_primary_text",
        "colorCategory")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "addToSummary")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "inputTypeConstant")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
        moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    @Volatile
    private var constructorRef: Constructor<SearchRowItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SearchRowItem)"

    override fun fromJson(reader: JsonReader): SearchRowItem {
        reader.beginObject()
        // Bits 1, 2, 4 and 8 stand for addToSummary, inputType, inputTypeConstant and primaryText;
        // -16 means all four were read.
        var mask0 = -1
        // These starting values reach the constructor only when their bits stay set, and there
        // they are ignored.
        var addToSummary: Int? = 0
        var inputType: Int? = 0
        var inputTypeConstant: String? = null
        var primaryText: String? = null
        var colorCategory: SectionColorCategory? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    addToSummary = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addToSummary",
                        "add_to_summary", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    inputType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputType",
                        "item_input_type", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // Unlike the other keys, a JSON null is accepted here and still clears the
                    // bit, so an explicit null is kept.
                    inputTypeConstant = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText",
                        "item_primary_text", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SearchRowItem>?
        if (mask0 == -16) {
            // Every bit was cleared, so each non-null cast holds.
            return SearchRowItem(
                addToSummary = addToSummary as Int,
                inputType = inputType as Int,
                inputTypeConstant = inputTypeConstant,
                primaryText = primaryText as String
            ).apply {
                this.colorCategory = colorCategory ?: this.colorCategory
            }
        } else {
            // Missing parameters are filled in by the synthetic defaults constructor.
            localConstructor = constructorRef
            val resolvedConstructor: Constructor<SearchRowItem> = localConstructor ?:
            SearchRowItem::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
                String::class.java, String::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
				constructorRef = it
			}
			// With the mask -11, addToSummary falls back to 0 and inputTypeConstant to null, while
			// inputType keeps its parsed value; if inputType were absent, its default of -1 would
			// apply rather than the local 0.
			return resolvedConstructor.newInstance(
                addToSummary,
                inputType,
                inputTypeConstant,
                primaryText,
                mask0,
                null
            ).apply {
                this.colorCategory = colorCategory ?: this.colorCategory
            }
        }
    }

    /**
     * Writes all five keys in a fixed order; inputTypeConstant goes through the nullable adapter
     * because it may be null.
     */
    override fun toJson(writer: JsonWriter, value_: SearchRowItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("add_to_summary")
        intAdapter.toJson(writer, value_.addToSummary)
        writer.name("item_input_type")
        intAdapter.toJson(writer, value_.inputType)
        writer.name("item_input_type_constant")
        nullableStringAdapter.toJson(writer, value_.inputTypeConstant)
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.endObject()
    }
}
