/*
 * Converts OviaActor to and from a JSON object with the keys actorType, actorName and
 * actorMessage, handing each value to a Moshi adapter for its type. fromJson records in a bit mask
 * which keys appeared. If all of them did, it calls the constructor directly; otherwise it calls
 * Kotlin's defaults-aware constructor reflectively, so absent keys take their default values.
 * toJson writes the same three keys from the raw fields, and extras and analyticsData are never
 * written.
 */
package com.britezo.ovia.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class OviaActorJsonAdapter(moshi: Moshi) : JsonAdapter<OviaActor>() {
    /**
     * The index order here matches the 0, 1 and 2 branches of selectName below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actorType", "actorName", "actorMessage")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "actorType")
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "_actorName")
    private val nullableMutableListOfActorMessageAdapter: JsonAdapter<MutableList<ActorMessage>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ActorMessage::class.java), emptySet(), "_messages")

    @Volatile
    private var constructorRef: Constructor<OviaActor>? = null

    override fun fromJson(reader: JsonReader): OviaActor {
        var actorType: Int? = 0
        var _actorName: Any? = null
        var messages: MutableList<ActorMessage>? = null
        // Each set bit means that parameter takes its default: bit 0 is actorType, bit 1 actorName
        // and bit 2 actorMessage.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    -1 -> { reader.skipName(); reader.skipValue() }
                    // A JSON null for actorType throws instead of falling back to 0.
                    0 -> { actorType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actorType", "actorType", reader); mask = mask and 1.inv() }
                    1 -> { _actorName = nullableAnyAdapter.fromJson(reader); mask = mask and 2.inv() }
                    2 -> { messages = nullableMutableListOfActorMessageAdapter.fromJson(reader); mask = mask and 4.inv() }
            }
        }
        reader.endObject()

            // -8 is -1 with the low three bits cleared, meaning all keys were read. If only
            // actorType appeared, mask is -2, and the reflective path leaves the name and messages
            // null.
            return if (mask == -8) {
                OviaActor(
                    actorType = actorType!!,
                    _actorName = _actorName,
                    _messages = messages
                )
            } else {
                // The constructor is looked up once and then cached; its extra int parameter
                // receives the mask, and the marker gets null.
                val ctor = constructorRef?: OviaActor::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Any::class.java,
                    MutableList::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                ).also { constructorRef = it }
                ctor.newInstance(actorType, _actorName, messages, mask, null)
            }
    }

    override fun toJson(writer: JsonWriter, value: OviaActor?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("actorType")
        intAdapter.toJson(writer, value.actorType)
        writer.name("actorName")
        nullableAnyAdapter.toJson(writer, value._actorName)
        writer.name("actorMessage")
        nullableMutableListOfActorMessageAdapter.toJson(writer, value._messages)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(capacity = 31) { append("GeneratedJsonAdapter(").append("OviaActor").append(')') }
}
