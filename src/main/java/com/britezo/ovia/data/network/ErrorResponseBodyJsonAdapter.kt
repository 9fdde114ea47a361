/*
 * Converts ErrorResponseBody to and from JSON. It reads only the error name, skips every other
 * field, and passes the nested object to the Error adapter obtained from the given Moshi.
 */
package com.britezo.ovia.data.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class ErrorResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  /**
   * Nested error objects are read and written through whatever adapter Moshi provides for Error.
   */
  private val errorAdapter: JsonAdapter<Error> = moshi.adapter(Error::class.java,
      emptySet(), "error")

  public override fun fromJson(reader: JsonReader): ErrorResponseBody {
    var error: Error? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A null error is rejected. If the name repeats, the last value wins.
        0 -> error = errorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error", reader)
      }
    }
    reader.endObject()
    // A body with no error field throws here, after the whole object has been consumed.
    return ErrorResponseBody(
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  /**
   * 39 is the length of "GeneratedJsonAdapter(ErrorResponseBody)", which is 21 + 17 + 1
   * characters.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ErrorResponseBody").append(')')
  }
}
