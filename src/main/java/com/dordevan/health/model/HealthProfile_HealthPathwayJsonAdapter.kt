/*
 * Reads and writes HealthProfile.HealthPathway as a JSON object, mapping the JSON key
 * "percent_complete" to the percentComplete property and "link" to link. Neither value may be JSON
 * null, because each read throws on null. fromJson tracks the keys present in a bit mask and uses
 * the plain constructor only when both were present. Otherwise it reflectively calls a cached
 * constructor that receives the mask alongside the values.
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
internal class HealthProfile_HealthPathwayJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HealthProfile.HealthPathway>() {
  private val options: JsonReader.Options = JsonReader.Options.of("link", "percent_complete")

  private val linkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "link")

  /**
   * The Kotlin property name, not the JSON key, is passed as this adapter's field name.
   */
  private val percentCompleteAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "percentComplete")

  @Volatile
  private var cachedConstructor: Constructor<HealthProfile.HealthPathway>? = null

  override fun fromJson(reader: JsonReader): HealthProfile.HealthPathway? {
    reader.beginObject()
    var link: String? = null
    // Starts at 0.0 rather than null because the reflective constructor takes a primitive double
    // and cannot receive null. When the key is absent, bit 1 stays set and the class's default
    // replaces this placeholder.
    var percentComplete: Double? = 0.0
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
              "link", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // Null is rejected with the Kotlin name percentComplete and the JSON name
          // percent_complete.
          percentComplete = percentCompleteAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("percentComplete", "percent_complete", reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // For example, {"link":"x"} leaves the mask at -2, not -4, so the reflective path runs with
    // percentComplete 0.0 and bit 1 set.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HealthProfile.HealthPathway(
        link = link as String,
        percentComplete = percentComplete as Double
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = cachedConstructor ?: HealthProfile.HealthPathway::class.java.getDeclaredConstructor(String::class.java,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
      localConstructor.newInstance(
          link,
          percentComplete,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: HealthProfile.HealthPathway?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("percent_complete")
    percentCompleteAdapter.toJson(writer, value.percentComplete)
    writer.endObject()
  }

  /**
   * 49 characters: 21 for the prefix, 27 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("HealthProfile.HealthPathway").append(')') }
}
