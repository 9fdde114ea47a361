/*
 * Reads and writes CoachingSendersResponse as a JSON object whose only recognised key is "3804".
 * The list itself is handed to a List<MessageSender> adapter obtained from the Moshi instance.
 * Reading accepts keys in any order and skips every other key. Writing always emits exactly that
 * one key.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
internal class CoachingSendersResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CoachingSendersResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("3804")

  private val messageSendersAdapter: JsonAdapter<List<MessageSender>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        MessageSender::class.java), emptySet(), "messageSenders")

  override fun toString(): String = "GeneratedJsonAdapter(CoachingSendersResponse)"

  override fun fromJson(reader: JsonReader): CoachingSendersResponse {
    var messageSenders: List<MessageSender>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once instead of waiting for the missing-key check. If the
          // key appears twice, the later list replaces the earlier one.
          messageSenders = messageSendersAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("messageSenders", "3804", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves messageSenders null, so construction throws a missing-property error
    // rather than producing an empty list.
    return CoachingSendersResponse(
        messageSenders = messageSenders ?: throw Util.missingProperty("messageSenders", "3804",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CoachingSendersResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("3804")
    messageSendersAdapter.toJson(writer, value_.messageSenders)
    writer.endObject()
  }
}
