/*
 * Converts Error objects to and from JSON. fromJson matches each name against options and passes
 * the value to the int or nullable string adapter supplied by the given Moshi, then builds the
 * Error after the object closes. toJson always writes both fields in a fixed order.
 */
package com.britezo.ovia.data.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<com.britezo.ovia.data.network.Error>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches 0
   * and 1 depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun fromJson(reader: JsonReader): com.britezo.ovia.data.network.Error {
    // Null means the field has not been seen yet, which lets a missing code be detected after the
    // loop.
    var code: Int? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null code is rejected at once, not treated as a missing field.
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "code", "code", reader)
        // A repeated name overwrites the earlier value, and an absent message stays null.
        1 -> message = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A code that never appeared throws the missing-property error here.
    return com.britezo.ovia.data.network.Error(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: com.britezo.ovia.data.network.Error?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    // The message name is always written. Whether a null message shows up in the output depends on
    // the writer's serializeNulls setting.
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 27 is the length of "GeneratedJsonAdapter(Error)", which is 21 + 5 + 1 characters.
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Error").append(')')
  }
}
