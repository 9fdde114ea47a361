/*
 * Converts ArticleCategory values to and from JSON objects with five keys: text, url, order, slug
 * and children. Reading matches each key against a prebuilt options table, hands the value to a
 * String, Int or list adapter, and skips unknown keys. After the object closes, every field must
 * have been seen. Writing emits all five keys in a fixed order. Nested categories go through
 * Moshi's list adapter for the same type, so trees of any depth are handled.
 */
package com.dordevan.articles.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class ArticleCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticleCategory>() {

    /**
     * The position of each name matters: selectName returns its index, 0 to 4, and the when
     * branches below rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "url", "order", "slug", "children")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    /**
     * MutableList::class.java and List both map to java.util.List, so this adapter matches the
     * List field type.
     */
    private val childrenAdapter: JsonAdapter<List<ArticleCategory>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            ArticleCategory::class.java
        ), emptySet(), "children")

    override fun fromJson(reader: JsonReader): ArticleCategory {
        var text: String? = null
        var url: String? = null
        var order: Int? = null
        var slug: String? = null
        var children: List<ArticleCategory>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here and is not left for the missing-field
                    // check, so null and absent keys give different errors.
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
                2 -> {
                    order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                }
                3 -> {
                    slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                }
                4 -> {
                    children = childrenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("children", "children",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the JSON leaves its local null and raises a missing-property error,
        // checked in argument order; e.g. an object with only text and url fails on order.
        return ArticleCategory(text = text ?: throw Util.missingProperty("text", "text", reader), url = url ?:
        throw Util.missingProperty("url", "url", reader), order = order ?: throw Util.missingProperty(
            "order",
            "order", reader), slug = slug ?: throw Util.missingProperty("slug", "slug", reader), children =
        children ?: throw Util.missingProperty("children", "children", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ArticleCategory?) {
        // Null is never written here; callers must wrap the adapter with nullSafe() to emit a JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("children")
        childrenAdapter.toJson(writer, value_.children)
        writer.endObject()
    }

    /**
     * A capacity of 37 is the exact length of the built string.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ArticleCategory").append(')')
    }
}
