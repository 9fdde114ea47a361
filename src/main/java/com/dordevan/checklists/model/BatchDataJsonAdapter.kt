/*
 * Reads and writes BatchData for Moshi by hand. fromJson records in a bitmask which of the three
 * keys appeared. When every key was present it calls the primary constructor directly; otherwise
 * it calls a defaults-aware constructor that it finds by reflection and caches. toJson always
 * writes all three properties in a fixed order.
 */
package com.dordevan.checklists.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * // Fields on the primary constructor parameter for BatchData and their mappings to JSON
 * // properties.
 * BatchData.propertyID: 'propertyID'
 * BatchData.id: 'id'
 * BatchData.text: 'text'
 * ```
 */
class BatchDataJsonAdapter(moshi: Moshi) : JsonAdapter<BatchData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("propertyID", "id", "text")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "propertyID")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  @Volatile
  private var constructorRef: Constructor<BatchData>? = null

  override fun fromJson(reader: JsonReader): BatchData {
    var propertyID: Int? = null
    var id = -1
    var text = ""
    // Starts with all bits set. Bits 0, 1 and 2 are cleared when propertyID, id and text are read,
    // so a bit still set means "use the default".
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          propertyID = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // An explicit JSON null is rejected for id and text but accepted for the nullable
          // propertyID.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
              "text", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 is -1 with the low three bits cleared, meaning every key was present. If only id was
    // sent, mask0 is -3, so bits 0 and 2 make the constructor apply null and "" for propertyID and
    // text.
    if (mask0 == -8) {
      return BatchData(
          propertyID = propertyID,
          id = id,
          text = text
      )
    }
    // The reflective lookup is cached in a volatile field. Two threads racing here both look it up
    // and store the same constructor.
    val localConstructor: Constructor<BatchData> = this.constructorRef ?:
        BatchData::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    return localConstructor.newInstance(
        propertyID,
        id,
        text,
        mask0,
        null
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: BatchData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("propertyID")
    nullableIntAdapter.toJson(writer, value.propertyID)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BatchData").append(')') }
}
