/*
 * Reads and writes ImageRowItem as a JSON object with Moshi, mapping the keys data_value,
 * data_pid2, item_primary_text and colorCategory onto its properties. fromJson walks the object
 * once and records in a bit mask which of the three constructor arguments were present. It then
 * builds the item either directly or through a cached constructor that fills in defaults, and
 * assigns colorCategory afterwards. toJson writes the same four keys back in a fixed order through
 * the same per-type adapters.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class ImageRowItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageRowItem>() {
    /**
     * The position in this list is the index that selectName returns, so it must stay in step with
     * branches 0 to 3 in fromJson; unknown keys give -1 and are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data_value", "data_pid2",
            "item_primary_text", "colorCategory")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "dataValue")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "dataPid2")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "primaryText")

    private val sectionColorCategoryAdapter: JsonAdapter<SectionColorCategory> =
            moshi.adapter(SectionColorCategory::class.java, emptySet(), "colorCategory")

    /**
     * Holds the reflective constructor after the first lookup so later partial objects skip
     * getDeclaredConstructor; Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ImageRowItem>? = null

    override fun fromJson(reader: JsonReader): ImageRowItem {
        var dataValue: String? = null
        // This 0 is only kept when data_pid2 is absent, and then bit 1 of the mask stays set so
        // the constructor applies its own default instead.
        var dataPid2: Int? = 0
        var primaryText: String? = null
        var colorCategory: SectionColorCategory? = null
        // A set bit marks a constructor parameter that was absent and takes its default value
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dataValue = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    dataPid2 = intAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null field fails here, naming both the
                    // property and the JSON key.
                    if (dataPid2 == null) {
                        throw Util.unexpectedNull("dataPid2", "data_pid2", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    primaryText = stringAdapter.fromJson(reader)
                    if (primaryText == null) {
                        throw Util.unexpectedNull("primaryText", "item_primary_text",
                                reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    colorCategory = sectionColorCategoryAdapter.fromJson(reader)
                    if (colorCategory == null) {
                        throw Util.unexpectedNull("colorCategory", "colorCategory",
                                reader)
                    }
                }
            }
        }
        reader.endObject()
        // Each present key clears its bit, so all three present gives 0xfffffff8 and the plain
        // constructor is used; if data_value is missing, bit 0 stays set, mask is 0xfffffff9, and
        // the mask-taking constructor below fills that parameter with its default.
        val result = if (mask == 0xfffffff8.toInt()) {
            ImageRowItem(
                dataValue = dataValue,
                dataPid2 = dataPid2!!,
                primaryText = primaryText as String
            )
        } else {
            val localConstructor: Constructor<ImageRowItem> = this.constructorRef ?:
                    ImageRowItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            localConstructor.newInstance(
                dataValue,
                dataPid2,
                primaryText,
                mask,
                null
            )
        }
        // colorCategory is not a constructor argument, so it is set after construction; when the
        // key was absent, the instance keeps the value it already holds.
        result.colorCategory = colorCategory ?: result.colorCategory
        return result
    }

    override fun toJson(writer: JsonWriter, value: ImageRowItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data_value")
        nullableStringAdapter.toJson(writer, value.dataValue)
        writer.name("data_pid2")
        intAdapter.toJson(writer, value.dataPid2)
        writer.name("item_primary_text")
        stringAdapter.toJson(writer, value.primaryText)
        writer.name("colorCategory")
        sectionColorCategoryAdapter.toJson(writer, value.colorCategory)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ImageRowItem").append(')')
        }
    }
}
