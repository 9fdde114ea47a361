/*
 * ArticleJsonAdapter converts Article to and from JSON objects through Moshi. fromJson matches
 * each key against options by position and keeps the value in a local variable. For every
 * parameter it sees, it clears one bit of mask0. After the object ends, the mask decides the
 * constructor: if all twelve keys were read, it calls the plain constructor. Otherwise it calls
 * the defaults constructor through reflection and caches that constructor in constructorRef.
 * toJson writes all twelve keys in one fixed order.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class ArticleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Article>() {
  /**
   * Each key's index is the value selectName returns, and it matches the when branch and the mask
   * bit. For example, "id" is index 2, which is bit 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "category2", "id",
      "type", "text", "value", "image", "url", "video", "video_series", "ageCategoryTitle",
      "topicCategoryTitle")

  /**
   * Used for all four Int fields. A JSON null for any of them throws through Util.unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "category")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "text")

  /**
   * Looked up on first use and kept afterwards. Two threads may both look it up, but both get the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Article>? = null

  /**
   * A capacity of 29 is exactly the length of "GeneratedJsonAdapter(Article)".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Article").append(')') }

  override fun fromJson(reader: JsonReader): Article {
    // These starting values are only placeholders. Where a key is missing, its bit stays set and
    // the defaults constructor puts in the declared default.
    var category: Int? = 0
    var category2: Int? = 0
    var id: Int? = 0
    var type: Int? = 0
    var text: String? = null
    var value: String? = null
    var image: String? = null
    var url: String? = null
    var videoUrl: String? = null
    var videoSeries: String? = null
    var ageCategoryTitle: String? = null
    var topicCategoryTitle: String? = null
    // Starts with every bit set, and each key that is read clears its own bit. If a key appears
    // twice, the later value wins and the bit simply stays cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The error names both the Kotlin property and the JSON key, for example "_id" and "id".
          category = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
          mask0 = mask0 and (0xfffffffe).toInt()
        }
        1 -> {
          category2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category2", "category2",
              reader)
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        2 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_id", "id", reader)
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and (0xfffffff7).toInt()
        }
        4 -> {
          // A JSON null still clears the bit. The field ends up null, which is the same as its
          // default.
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffef).toInt()
        }
        5 -> {
          value = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffdf).toInt()
        }
        6 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffbf).toInt()
        }
        7 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffff7f).toInt()
        }
        8 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffeff).toInt()
        }
        9 -> {
          videoSeries = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffdff).toInt()
        }
        10 -> {
          ageCategoryTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffbff).toInt()
        }
        11 -> {
          topicCategoryTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffff7ff).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed together with their whole value, so nested objects do not
          // break the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low twelve bits are cleared only when every key was present, giving 0xfffff000. If only
    // "id" and "text" were present, mask0 is 0xffffffeb, and the else branch runs.
    if (mask0 == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Article(
          category = category as Int,
          category2 = category2 as Int,
          _id = id as Int,
          type = type as Int,
          text = text,
          value = value,
          image = image,
          url = url,
          videoUrl = videoUrl,
          videoSeries = videoSeries,
          ageCategoryTitle = ageCategoryTitle,
          topicCategoryTitle = topicCategoryTitle
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Article> = this.constructorRef ?:
          Article::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The defaults constructor takes the twelve values, then the mask, then a marker
              // argument. That is why null is passed last.
              this.constructorRef = it }
      // The bits still set in mask0 tell this constructor which parameters get their declared
      // defaults instead of the passed placeholder.
      return localConstructor.newInstance(
          category,
          category2,
          id,
          type,
          text,
          value,
          image,
          url,
          videoUrl,
          videoSeries,
          ageCategoryTitle,
          topicCategoryTitle,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Article?) {
    // A null Article is rejected. Callers that need to write null must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The int fields are always written. The string fields are written even when null, and the
    // string adapter handles that case.
    writer.beginObject()
    writer.name("category")
    intAdapter.toJson(writer, value_.category)
    writer.name("category2")
    intAdapter.toJson(writer, value_.category2)
    writer.name("id")
    intAdapter.toJson(writer, value_._id)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("video")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    writer.name("video_series")
    nullableStringAdapter.toJson(writer, value_.videoSeries)
    writer.name("ageCategoryTitle")
    nullableStringAdapter.toJson(writer, value_.ageCategoryTitle)
    writer.name("topicCategoryTitle")
    nullableStringAdapter.toJson(writer, value_.topicCategoryTitle)
    writer.endObject()
  }
}
