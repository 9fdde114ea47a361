/*
 * Converts StatesResponse to and from JSON with Moshi. fromJson reads one object, hands the states
 * value to a nested map adapter and skips every other key. How it builds the result depends on
 * whether states was seen, which is tracked in mask0. toJson always writes the states key.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class StatesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("states")

  private val statesAdapter: JsonAdapter<Map<String, Map<String, String>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
      emptySet(), "states")

  @Volatile
  private var constructorRef: Constructor<StatesResponse>? = null

  public override fun fromJson(reader: JsonReader): StatesResponse {
    var states: Map<String, Map<String, String>>? = null
    // Each set bit marks a constructor parameter still owed its default; -1 starts with bit 0 set
    // for states.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          states = statesAdapter.fromJson(reader)
          // Clearing bit 0 records that states was read, even as an explicit null, so the plain
          // constructor is used.
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return StatesResponse(
          states = states
      )
    }
    // "states" was absent: use the synthetic constructor so the default value applies
    val localConstructor: Constructor<StatesResponse> = this.constructorRef
        ?: StatesResponse::class.java.getDeclaredConstructor(Map::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached after the first lookup; the field is volatile so other threads see it, and a race
        // only repeats the lookup.
        this.constructorRef = it }
    return localConstructor.newInstance(states, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: StatesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("states")
    statesAdapter.toJson(writer, value_.states)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("StatesResponse").append(')') }
}
