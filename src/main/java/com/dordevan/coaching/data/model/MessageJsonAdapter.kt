/*
 * Converts Message to and from JSON with Moshi, mapping the snake_case wire keys to the
 * constructor parameters through one adapter per field type. fromJson accepts keys in any order
 * and skips unknown ones. It tracks in a bitmask whether message_id and sender_id arrived, since
 * only those parameters have defaults. When both arrived, it uses the plain constructor; otherwise
 * the reflective default-argument constructor supplies the missing values.
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message_id", "text", "sender_id", "added", "nickname")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "senderId")
    private val nicknameAdapter: JsonAdapter<Nickname> = moshi.adapter(Nickname::class.java, emptySet(), "nickname")
    /**
     * Reflective constructor, looked up on the first read that lacks message_id or sender_id and
     * reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<Message>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Message)"

    override fun fromJson(reader: JsonReader): Message {
        reader.beginObject()
        // These are placeholders: when the matching key is absent, the mask makes the constructor
        // use its default instead, so a message without message_id gets id -1, not 0.
        var id: Long? = 0L
        var text: String? = null
        var senderId: Int? = 0
        var addedTime: String? = null
        var nickname: Nickname? = null
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "message_id", reader)
                    mask0 = mask0 and 1.inv()
                }
                // text and added may be JSON null or absent; either way they end up null, because
                // those parameters have no default.
                1 -> text = stringAdapter.fromJson(reader)
                2 -> {
                    senderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderId", "sender_id", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> addedTime = stringAdapter.fromJson(reader)
                // nickname has no default, so a JSON null fails here and a missing key fails after
                // the loop.
                4 -> nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname", reader)
            }
        }
        reader.endObject()

        // -1 with bit 0 (id) and bit 2 (senderId) cleared is -1 - 1 - 4 = -6; bits 1, 3 and 4 stay
        // set but have no effect, because those parameters lack defaults.
        if (mask0 == -6) {
            return Message(
                id!!, text, senderId!!, addedTime,
                nickname ?: throw Util.missingProperty("nickname", "nickname", reader)
            )
        }

        val ctor = constructorRef ?: Message::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            Nickname::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter that the default-argument constructor
        // declares.
        return ctor.newInstance(
            id,
            text,
            senderId,
            addedTime,
            nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
            mask0,
            null
        )
    }

    /**
     * Always writes all five keys, passing a null text or addedTime to the string adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Message?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("message_id")
        longAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("sender_id")
        intAdapter.toJson(writer, value_.senderId)
        writer.name("added")
        stringAdapter.toJson(writer, value_.addedTime)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value_.nickname)
        writer.endObject()
    }
}
