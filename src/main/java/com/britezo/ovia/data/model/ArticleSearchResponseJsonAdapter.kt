/*
 * ArticleSearchResponseJsonAdapter reads and writes ArticleSearchResponse through Moshi using the
 * single key "3707". fromJson parses that key as a list of Article and clears bit 0 of mask0 when
 * it does. If the key was read, the plain constructor is called. If it was missing, the defaults
 * constructor is called through reflection, cached in constructorRef, and gives an empty list.
 * toJson always writes the key, even for an empty list.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class ArticleSearchResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArticleSearchResponse>() {
  /**
   * Only "3707" matches, at index 0. Every other key is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("3707")

  /**
   * Moshi supplies the element adapter for Article, so each list entry is parsed like a single
   * Article.
   */
  private val listOfArticleAdapter: JsonAdapter<List<Article>> =
      moshi.adapter<List<Article>>(Types.newParameterizedType(List::class.java, Article::class.java),
      emptySet(), "articles")

  @Volatile
  private var constructorRef: Constructor<ArticleSearchResponse>? = null

  /**
   * 43 is the length of "GeneratedJsonAdapter(ArticleSearchResponse)".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ArticleSearchResponse").append(')') }

  override fun fromJson(reader: JsonReader): ArticleSearchResponse {
    var articles: List<Article>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for the list throws instead of falling back to the empty
          // default.
          articles = listOfArticleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articles",
              "3707", reader)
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
    // 0xfffffffe means bit 0 was cleared, so the list was read. A mask that is still -1 means the
    // key was absent.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ArticleSearchResponse(
          articles = articles as List<Article>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ArticleSearchResponse> = this.constructorRef ?:
          ArticleSearchResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // With mask -1, the constructor ignores the null articles value and uses emptyList().
      return localConstructor.newInstance(
          articles,
          mask0,
          null
      )
    }
  }

  /**
   * A null response throws. Only a non-null value is written, as an object with one key.
   */
  override fun toJson(writer: JsonWriter, value_: ArticleSearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("3707")
    listOfArticleAdapter.toJson(writer, value_.articles)
    writer.endObject()
  }
}
