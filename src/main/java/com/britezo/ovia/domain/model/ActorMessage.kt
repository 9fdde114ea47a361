package com.britezo.ovia.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException

/**
 * Represents a property/value message.
 *
 * This class is used to deserialize JSON messages.
 * The raw value of the message can be of various types (String, Boolean, Int, Double),
 * which is why the [_value] field is of type Any.
 *
 * @property property The property or type of the message. Defaults to an empty string
 * if not provided in the JSON.
 * @property value The content of the message as a string. The raw value can be of various types
 * (String, Boolean, Int, Double).
 *
 * @see ActorMessageJsonAdapter for the generated JSON serialization/deserialization logic.
 */
@JsonClass(generateAdapter = true)
class ActorMessage(
    @Json(name = "property") val _property: String?,
    @Json(name = "value") val _value: Any?
) {
    val property: String
        get() = _property.orEmpty()

    /**
     * A Double is truncated toward zero, so 3.9 gives "3". Moshi reads JSON numbers into Any as
     * Double, which means integral numbers land in that branch.
     */
    val value: String
        get() = when (_value) {
            is String -> _value
            is Boolean -> _value.toString()
            is Int -> _value.toString()
            is Double -> _value.toLong().toString()
            // Lists, maps or other types throw JsonDataException when this getter is read, not
            // when the JSON is parsed.
            null -> ""
            else -> throw JsonDataException("Unexpected type for value: ${_value::class.java.name}")
        }
}
