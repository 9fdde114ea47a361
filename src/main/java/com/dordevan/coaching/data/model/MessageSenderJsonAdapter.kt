/*
 * Reads and writes MessageSender as a JSON object with seven snake_case keys through Moshi.
 * fromJson walks the object once, matching each key to its index in options, storing the decoded
 * value and clearing that key's bit in a mask. Once the object ends, the mask decides between
 * calling the constructor directly and calling a defaults constructor that is found by reflection
 * and cached on first use. toJson writes all seven keys back in the same fixed order from the
 * model's properties.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

public class MessageSenderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageSender>() {
  /**
   * The order here is the contract with fromJson: selectName returns a position in this list, from
   * 0 for sender_id to 6 for away_message, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender_id", "display_name",
      "sender_icon", "sender_category", "availability_start_datetime",
      "availability_end_datetime", "away_message")

  private val senderIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "senderId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "_displayName")

  private val senderCategoryAdapter: JsonAdapter<SenderCategory?> =
      moshi.adapter<SenderCategory?>(SenderCategory::class.java, emptySet(), "_senderCategory")

  /**
   * Volatile so that a constructor found by one thread is seen by others; threads racing on the
   * first call may each look it up, and whichever result is stored works the same.
   */
  @Volatile
  private var constructorCache: Constructor<MessageSender>? = null

  public override fun fromJson(reader: JsonReader): MessageSender {
    var senderId: Int = 0
    var displayName: String? = null
    var icon: String? = null
    var category: SenderCategory? = null
    var openingTime: String? = null
    var closingTime: String? = null
    var awayMessage: String? = null
    // Starts with every bit set, and each recognised key clears its own bit (1 for sender_id, 2
    // for display_name, up to 64 for away_message), so a bit still set means the key was absent. A
    // key that appears twice clears the same bit again, and its later value wins.
    var mask_ = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // sender_id
          senderId = senderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderId",
              "sender_id", reader)
          mask_ = mask_ and 1.inv()
        }
        1 -> {
          // display_name
          displayName = stringAdapter.fromJson(reader)
          mask_ = mask_ and 2.inv()
        }
        2 -> {
          // sender_icon
          icon = stringAdapter.fromJson(reader)
          mask_ = mask_ and 4.inv()
        }
        3 -> {
          // sender_category
          category = senderCategoryAdapter.fromJson(reader)
          mask_ = mask_ and 8.inv()
        }
        4 -> {
          // availability_start_datetime
          openingTime = stringAdapter.fromJson(reader)
          mask_ = mask_ and 16.inv()
        }
        5 -> {
          // availability_end_datetime
          closingTime = stringAdapter.fromJson(reader)
          mask_ = mask_ and 32.inv()
        }
        6 -> {
          // away_message
          awayMessage = stringAdapter.fromJson(reader)
          mask_ = mask_ and 64.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has only the low seven bits cleared, which means every key was present. Example:
    // JSON with just sender_id and display_name leaves the mask at 0xfffffffc, so the reflective
    // branch runs with bits 4 through 64 still set.
    if (mask_ == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MessageSender(
          senderId = senderId,
          _displayName = displayName,
          _icon = icon,
          _senderCategory = category,
          _openingTime = openingTime,
          _closingTime = closingTime,
          awayMessage = awayMessage
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MessageSender> = this.constructorCache ?:
          MessageSender::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, SenderCategory::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // The Kotlin defaults constructor uses declared defaults for every parameter whose mask bit
      // is set and ignores the value passed for it; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          senderId,
          displayName,
          icon,
          category,
          openingTime,
          closingTime,
          awayMessage,
          mask_,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: MessageSender?) {
    // A null model cannot be written directly; a caller that wants JSON null must wrap the adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender_id")
    senderIdAdapter.toJson(writer, value.senderId)
    writer.name("display_name")
    stringAdapter.toJson(writer, value._displayName)
    writer.name("sender_icon")
    stringAdapter.toJson(writer, value._icon)
    writer.name("sender_category")
    senderCategoryAdapter.toJson(writer, value._senderCategory)
    writer.name("availability_start_datetime")
    stringAdapter.toJson(writer, value._openingTime)
    writer.name("availability_end_datetime")
    stringAdapter.toJson(writer, value._closingTime)
    writer.name("away_message")
    stringAdapter.toJson(writer, value.awayMessage)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MessageSender").append(')')
    }
}
