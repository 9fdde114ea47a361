/*
 * Reads and writes Nickname as a JSON object with the keys icon, name and sender_category through
 * Moshi. fromJson records each key it meets in a three-bit mask and skips unknown keys. It calls
 * the constructor directly only when all three keys appeared; otherwise it uses a defaults
 * constructor found by reflection and cached in constructorCache. toJson writes all three keys
 * from the raw properties.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

public class NicknameJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Nickname>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "name", "sender_category")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "_icon")

  private val categoryAdapter: JsonAdapter<SenderCategory?> =
      moshi.adapter<SenderCategory?>(SenderCategory::class.java, emptySet(), "_category")

  @Volatile
  private var constructorCache: Constructor<Nickname>? = null

  public override fun fromJson(reader: JsonReader): Nickname {
    var icon: String? = null
    var name: String? = null
    var category: SenderCategory? = null
    // Each key present clears one bit: icon 1, name 2, sender_category 4. An explicit JSON null
    // still counts as present, so that value is passed on as null.
    var mask_ = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // icon
          icon = stringAdapter.fromJson(reader)
          mask_ = mask_ and 1.inv()
        }
        1 -> {
          // name
          name = stringAdapter.fromJson(reader)
          mask_ = mask_ and 2.inv()
        }
        2 -> {
          // sender_category
          category = categoryAdapter.fromJson(reader)
          mask_ = mask_ and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has only the low three bits cleared. For {"name":"A"} the mask ends at
    // 0xfffffffd, so the reflective branch runs, and icon and sender_category take their declared
    // defaults of null.
    if (mask_ == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Nickname(
          _icon = icon,
          _name = name,
          _category = category
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Nickname> = this.constructorCache ?:
          Nickname::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          SenderCategory::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorCache = it }
      // The arguments must match the constructor lookup above: the three values, then the mask,
      // then null for the marker parameter.
      return localConstructor.newInstance(
          icon,
          name,
          category,
          mask_,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: Nickname?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value._icon)
    writer.name("name")
    stringAdapter.toJson(writer, value._name)
    writer.name("sender_category")
    categoryAdapter.toJson(writer, value._category)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Nickname").append(')')
    }
}
