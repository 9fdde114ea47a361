/*
 * Reads and writes ConversationDetails as a JSON object keyed by conv_id, conv_subject, text,
 * sender_id, opened, added and nickname. Reading records which keys were seen in a bit mask. When
 * all seven keys appear, it calls the primary constructor directly. Otherwise it calls Kotlin's
 * defaults constructor, which is looked up by reflection once and cached, so absent keys take the
 * class defaults. Writing always emits all seven keys, including values that came from defaults.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
internal class ConversationDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ConversationDetails>() {
  /**
   * selectName returns the index of the matched name in this list, and the when branches and mask
   * bits below depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conv_id", "conv_subject", "text",
      "sender_id", "opened", "added", "nickname")

  private val conversationIdAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "subject")

  private val senderIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "senderId")

  private val openedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "opened")

  private val nicknameAdapter: JsonAdapter<Nickname> = moshi.adapter(Nickname::class.java, emptySet(), "nickname")

  @Volatile
  private var constructorRef: Constructor<ConversationDetails>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ConversationDetails)"

  override fun fromJson(reader: JsonReader): ConversationDetails {
    // These initial values reach the constructor only when their key is absent, and then the set
    // mask bit makes the constructor apply the declared default. For example, a missing conv_id
    // yields -1, not 0.
    var conversationId: Long = 0L
    var subject: String? = null
    var text: String? = null
    var senderId: Int = 0
    var opened: Boolean = false
    var added: String? = null
    var nickname: Nickname? = null
    // Each read property clears its bit; properties whose bit stays set take the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any field throws rather than falling back to the default; only a
          // missing key uses the default.
          conversationId = conversationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
              "conv_id", reader)
          // Bit 0x1 is conv_id, 0x2 is conv_subject, and so on up to 0x40 for nickname. For
          // example, reading only conv_id and text gives mask0 = -1 and ~0x1 and ~0x4 = ~0x5,
          // which leaves the other five bits set.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
              "conv_subject", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
              "text", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          senderId = senderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderId",
              "sender_id", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          opened = openedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opened",
              "opened", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          added = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("added",
              "added", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
              "nickname", reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0x7f means exactly the low seven bits are cleared, so every key was read at least once. A
    // repeated key just overwrites the earlier value.
    if (mask0 == 0x7f.inv()) {
      // All properties were present.
      return ConversationDetails(
          conversationId = conversationId,
          subject = subject as String,
          text = text as String,
          senderId = senderId,
          opened = opened,
          added = added as String,
          nickname = nickname as Nickname
      )
    } else {
      // Use the synthetic defaults constructor so missing properties get their default values.
      val localConstructor: Constructor<ConversationDetails> = this.constructorRef
          ?: ConversationDetails::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, Nickname::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The last two arguments are the mask, which tells the constructor which parameters to
      // replace with defaults, and null for the DefaultConstructorMarker parameter.
      return localConstructor.newInstance(
          conversationId,
          subject,
          text,
          senderId,
          opened,
          added,
          nickname,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ConversationDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("conv_id")
    conversationIdAdapter.toJson(writer, value_.conversationId)
    writer.name("conv_subject")
    stringAdapter.toJson(writer, value_.subject)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("sender_id")
    senderIdAdapter.toJson(writer, value_.senderId)
    writer.name("opened")
    openedAdapter.toJson(writer, value_.opened)
    writer.name("added")
    stringAdapter.toJson(writer, value_.added)
    writer.name("nickname")
    nicknameAdapter.toJson(writer, value_.nickname)
    writer.endObject()
  }
}
