/*
 * Reads and writes HealthProfile.HealthConditions as a JSON object with the single key "link",
 * ignoring any other key on input. A mask records whether link was seen. If it was, the
 * constructor is called directly; otherwise a cached constructor that takes the mask is used, so
 * the class supplies its own default.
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
internal class HealthProfile_HealthConditionsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HealthProfile.HealthConditions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("link")

  private val linkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "link")

  @Volatile
  private var cachedConstructor: Constructor<HealthProfile.HealthConditions>? = null

  override fun fromJson(reader: JsonReader): HealthProfile.HealthConditions? {
    reader.beginObject()
    var link: String? = null
    // With one field the mask has only two states: -1 while link is absent and 0xfffffffe (-2)
    // once it has been read. That is why the branch below assigns the value instead of clearing a
    // bit.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws, reporting both the property name and the JSON name, so link
          // is never null when the mask is -2.
          link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
              "link", reader)
          mask0 = 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HealthProfile.HealthConditions(
        link = link as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = cachedConstructor ?: HealthProfile.HealthConditions::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
      // This path runs only for mask -1, which passes null for link with bit 0 set.
      localConstructor.newInstance(
          link,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: HealthProfile.HealthConditions?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.endObject()
  }

  /**
   * 52 characters = 21 for the prefix + 30 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("HealthProfile.HealthConditions").append(')') }
}
