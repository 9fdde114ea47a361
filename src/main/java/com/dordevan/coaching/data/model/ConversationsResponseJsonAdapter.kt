/*
 * Reads and writes ConversationsResponse as a JSON object whose only recognised key is "3801". The
 * array is handed to a List<ConversationDetails> adapter obtained from the Moshi instance. On
 * read, other keys are skipped and key order does not matter. On write, just that one key is
 * emitted.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
internal class ConversationsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConversationsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("3801")

  private val conversationsAdapter: JsonAdapter<List<ConversationDetails>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        ConversationDetails::class.java), emptySet(), "conversations")

  override fun toString(): String = "GeneratedJsonAdapter(ConversationsResponse)"

  override fun fromJson(reader: JsonReader): ConversationsResponse {
    var conversations: List<ConversationDetails>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null array throws immediately. An empty array is accepted and yields an empty
          // conversations list.
          conversations = conversationsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("conversations", "3801", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This property has no default, so an object lacking "3801" throws a missing-property error
    // instead of producing an empty list.
    return ConversationsResponse(
        conversations = conversations ?: throw Util.missingProperty("conversations", "3801",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConversationsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("3801")
    conversationsAdapter.toJson(writer, value_.conversations)
    writer.endObject()
  }
}
