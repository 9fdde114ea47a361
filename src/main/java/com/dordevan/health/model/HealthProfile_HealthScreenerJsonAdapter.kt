/*
 * Reads and writes HealthProfile.HealthScreener as a JSON object with the keys "link" and
 * "completed", both handled by one nullable String adapter. Because that adapter is nullable, an
 * explicit JSON null is stored as null rather than rejected. A bit mask records which keys
 * appeared. If both are present the plain constructor is called; if either is absent, a cached
 * constructor that takes the mask supplies the missing defaults.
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
internal class HealthProfile_HealthScreenerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HealthProfile.HealthScreener>() {
  private val options: JsonReader.Options = JsonReader.Options.of("link", "completed")

  /**
   * Used for both fields in fromJson and toJson, since each one is a nullable String.
   */
  private val linkAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "link")

  @Volatile
  private var cachedConstructor: Constructor<HealthProfile.HealthScreener>? = null

  override fun fromJson(reader: JsonReader): HealthProfile.HealthScreener? {
    reader.beginObject()
    var link: String? = null
    var completed: String? = null
    // Bit 0 tracks link and bit 1 tracks completed. An explicit null still clears its bit, so
    // {"link":null,"completed":null} reaches the direct constructor with two nulls.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          link = linkAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          completed = linkAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HealthProfile.HealthScreener(
        link = link,
        completed = completed
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = cachedConstructor ?: HealthProfile.HealthScreener::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
      // For example, {"completed":"y"} leaves the mask at -3 with bit 0 set, so link's slot
      // receives null and the class's default applies instead.
      localConstructor.newInstance(
          link,
          completed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: HealthProfile.HealthScreener?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("completed")
    linkAdapter.toJson(writer, value.completed)
    writer.endObject()
  }

  /**
   * 50 characters = 21 for the prefix + 28 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HealthProfile.HealthScreener").append(')') }
}
