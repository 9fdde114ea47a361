/*
 * Converts AssessmentState to and from JSON, using the name "completed" for completedPercents.
 * fromJson reads the object and skips unknown names. It records in a bit mask whether "completed"
 * was present, then builds the object one of two ways. toJson always writes the field and rejects
 * a null value.
 */
package com.britezo.nativehealth.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class AssessmentStateJsonAdapter(moshi: Moshi) : JsonAdapter<AssessmentState?>() {
  private val options: JsonReader.Options = JsonReader.Options.of("completed")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "completedPercents")

  @Volatile
  private var constructorRef: Constructor<AssessmentState>? = null

  override fun fromJson(reader: JsonReader): AssessmentState {
    var completedPercents: Int? = 0
    // Bit mask of the fields that still need their default values
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is an error, not a reason to use the default.
          completedPercents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "completedPercents", "completed", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Here every field was read, so the plain constructor is used with the value from JSON.
    if (mask0 == (1 shl 0).inv()) {
      return AssessmentState(
          completedPercents = completedPercents as Int
      )
    }
    // Here the field was absent, so the default-arguments constructor is looked up once and
    // cached. It receives the mask so that completedPercents falls back to its declared default of
    // 0.
    val localConstructor: Constructor<AssessmentState> = this.constructorRef
        ?: AssessmentState::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(completedPercents, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: AssessmentState?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("completed")
    intAdapter.toJson(writer, value.completedPercents)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AssessmentState").append(')')
    }
}
