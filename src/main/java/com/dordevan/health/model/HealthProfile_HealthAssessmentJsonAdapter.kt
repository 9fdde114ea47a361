/*
 * Converts HealthProfile.HealthAssessment to and from a JSON object with the keys "link" and
 * "completed", passing each value to a String adapter taken from the given Moshi instance.
 * fromJson records in a bit mask which keys it saw. If both were seen, it calls the constructor
 * directly. If either was absent, it looks up and caches a constructor that takes the mask, so the
 * class fills in its own defaults. toJson writes both keys in a fixed order.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class HealthProfile_HealthAssessmentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HealthProfile.HealthAssessment>() {
  /**
   * selectName returns 0 for "link", 1 for "completed" and -1 for any other name, which matches
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("link", "completed")

  private val linkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "link")

  private val completedAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "completed")

  /**
   * Concurrent first calls may each look up the constructor and store it here, but every lookup
   * yields the same constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<HealthProfile.HealthAssessment>? = null

  override fun fromJson(reader: JsonReader): HealthProfile.HealthAssessment? {
    reader.beginObject()
    var link: String? = null
    var completed: String? = null
    // Each bit that stays set marks a parameter not read from JSON. Reading link clears bit 0 and
    // reading completed clears bit 1, so seeing both gives 0xfffffffc (-4), while seeing only link
    // gives -2 and leaves bit 1 set.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for link throws instead of being stored, whereas completed below accepts
          // null and still clears its bit.
          link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
              "link", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          completed = completedAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HealthProfile.HealthAssessment(
        link = link as String,
        completed = completed
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = cachedConstructor ?: HealthProfile.HealthAssessment::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
      localConstructor.newInstance(
          link,
          completed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: HealthProfile.HealthAssessment?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("completed")
    completedAdapter.toJson(writer, value.completed)
    writer.endObject()
  }

  /**
   * The capacity of 52 is the exact length: 21 characters of prefix, 30 for the type name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("HealthProfile.HealthAssessment").append(')') }
}
