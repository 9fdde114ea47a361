/*
 * Reads and writes Conversation as a JSON object holding a ConversationDetails list under "3801"
 * and a Message list under "3802". Each list is handled by a list adapter taken from the Moshi
 * instance. Both keys are required: a null value or a missing key throws. Unknown keys are
 * skipped, and key order does not matter.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
internal class ConversationJsonAdapter(moshi: Moshi) : JsonAdapter<Conversation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("3801", "3802")

  private val conversationDetailsAdapter: JsonAdapter<List<ConversationDetails>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        ConversationDetails::class.java), emptySet(), "conversationDetails")

  private val messagesAdapter: JsonAdapter<List<Message>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        Message::class.java), emptySet(), "messages")

  override fun toString(): String = "GeneratedJsonAdapter(Conversation)"

  override fun fromJson(reader: JsonReader): Conversation {
    var conversationDetails: List<ConversationDetails>? = null
    var messages: List<Message>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty array is accepted here, so a Conversation can still reach
          // firstConversationDetails with no details and throw there.
          conversationDetails = conversationDetailsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("conversationDetails", "3801", reader)
        }
        1 -> {
          messages = messagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messages",
              "3802", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both missing-key checks run only after the whole object is consumed. If both keys are
    // absent, the error names conversationDetails because it is evaluated first.
    return Conversation(
        conversationDetails = conversationDetails ?: throw Util.missingProperty("conversationDetails",
            "3801", reader),
        messages = messages ?: throw Util.missingProperty("messages", "3802", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Conversation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Details are written before messages, whatever order they were read in.
    writer.beginObject()
    writer.name("3801")
    conversationDetailsAdapter.toJson(writer, value_.conversationDetails)
    writer.name("3802")
    messagesAdapter.toJson(writer, value_.messages)
    writer.endObject()
  }
}
