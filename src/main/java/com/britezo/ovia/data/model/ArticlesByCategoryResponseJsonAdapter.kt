/*
 * ArticlesByCategoryResponseJsonAdapter reads and writes ArticlesByCategoryResponse through Moshi
 * using the single key "1041". fromJson parses that key as a list of Article and clears bit 0 of
 * mask0 when it does. If the key was read, the plain constructor is called. If it was missing, the
 * defaults constructor is called through reflection, cached in constructorRef, and gives an empty
 * list. toJson always writes the key.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class ArticlesByCategoryResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArticlesByCategoryResponse>() {
  /**
   * Only "1041" matches, at index 0. Every other key is consumed and ignored.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("1041")

  /**
   * Moshi supplies the element adapter for Article, so each entry is parsed like a single Article.
   */
  private val listOfArticleAdapter: JsonAdapter<List<Article>> =
      moshi.adapter<List<Article>>(Types.newParameterizedType(List::class.java, Article::class.java),
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<ArticlesByCategoryResponse>? = null

  /**
   * 48 is the length of "GeneratedJsonAdapter(ArticlesByCategoryResponse)".
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ArticlesByCategoryResponse").append(')') }

  override fun fromJson(reader: JsonReader): ArticlesByCategoryResponse {
    var data: List<Article>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for the list throws instead of falling back to the empty
          // default.
          data = listOfArticleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "1041",
              reader)
          mask0 = mask0 and (0xfffffffe).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so the list was read. A mask that is still -1 means
    // "1041" was absent.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ArticlesByCategoryResponse(
          data = data as List<Article>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ArticlesByCategoryResponse> = this.constructorRef ?:
          ArticlesByCategoryResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // With mask -1, the constructor replaces the null data value with emptyList().
      return localConstructor.newInstance(
          data,
          mask0,
          null
      )
    }
  }

  /**
   * A null response throws. Wrapping the adapter with nullSafe() is needed to write null.
   */
  override fun toJson(writer: JsonWriter, value_: ArticlesByCategoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("1041")
    listOfArticleAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
