/*
 * Reads and writes ArticleCategoryResponse JSON, which holds only the data key; restError never
 * appears in it. Because data has a default value, reading records in a bit mask whether data was
 * present. If it was, the constructor is called directly. Otherwise a constructor that takes an
 * extra mask and marker is looked up by reflection, cached, and told to apply defaults for the
 * missing parameters.
 */
package com.dordevan.articles.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.articles.model.ArticleCategory
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class ArticleCategoryResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticleCategoryResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<List<ArticleCategory>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            ArticleCategory::class.java
        ), emptySet(), "data")

    /**
     * Volatile so that a constructor cached by one thread is seen by other threads; two threads
     * racing may both look it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<ArticleCategoryResponse>? = null

    override fun fromJson(reader: JsonReader): ArticleCategoryResponse {
        var data: List<ArticleCategory>? = null
        // Each set bit tells the defaults-aware constructor to use the default for the parameter
        // at that position; -1 starts with every parameter defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                    // Clears bit 0, so once data is read the mask becomes -2, all ones except the
                    // lowest bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask is -2 only when data was read; the direct call still lets restError take its
        // default.
        if (mask0 == -2) {
            return ArticleCategoryResponse(data = data as List<ArticleCategory>)
        } else {
            val localConstructor: Constructor<ArticleCategoryResponse> = constructorRef ?:
            ArticleCategoryResponse::class.java.getDeclaredConstructor(MutableList::class.java, RestError::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Reached with a mask of -1 when data was absent, so data and restError both take
            // their defaults (an empty list and null); the null passed for data is ignored.
            return localConstructor.newInstance(data, null, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ArticleCategoryResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * A capacity of 45 is the exact length of the built string.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ArticleCategoryResponse").append(')')
    }
}
