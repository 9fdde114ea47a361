/*
 * Converts SummaryItem to and from a JSON object with the keys item_primary_text and
 * colorCategory. fromJson reads the keys in any order into locals and skips unknown ones. It then
 * builds the item through its Kotlin constructor and assigns colorCategory afterwards, because
 * colorCategory is not a constructor argument. A bit mask records whether primaryText appeared and
 * so picks between a direct constructor call and a cached reflective one. toJson always writes
 * both keys.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SummaryItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SummaryItem>() {
    /**
     * Index 0 maps item_primary_text and index 1 maps colorCategory; the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item_primary_text",
        "colorCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
        moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    /**
     * Looked up on first need and then reused; concurrent first calls may each look it up before
     * one result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<SummaryItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SummaryItem)"

    override fun fromJson(reader: JsonReader): SummaryItem {
        reader.beginObject()
        // All bits start set; clearing bit 0 marks primaryText as read, so the mask becomes -2
        // when the key appears.
        var mask0 = -1
        var primaryText: String? = null
        var colorCategory: SectionColorCategory? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws here rather than being stored, since primaryText is
                    // non-null.
                    primaryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText",
                        "item_primary_text", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    colorCategory = sectionColorCategoryAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("colorCategory", "colorCategory", reader)
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SummaryItem>?
        if (mask0 == -2) {
            return SummaryItem(
                primaryText = primaryText as String
            ).apply {
                // If colorCategory was absent, the value the instance received during construction
                // is kept.
                this.colorCategory = colorCategory ?: this.colorCategory
            }
        } else {
            // Missing parameters are filled in by the synthetic defaults constructor.
            localConstructor = constructorRef
            val resolvedConstructor: Constructor<SummaryItem> = localConstructor ?:
            SummaryItem::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
			// Bit 0 is still set, so the constructor ignores the null passed for primaryText and
			// uses its own default.
			return resolvedConstructor.newInstance(
                primaryText,
                mask0,
                null
            ).apply {
                this.colorCategory = colorCategory ?: this.colorCategory
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SummaryItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value_.colorCategory)
        writer.endObject()
    }
}
