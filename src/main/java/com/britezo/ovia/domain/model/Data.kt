package com.britezo.ovia.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale

/**
 * Base class that represents data elements.
 *
 * This class serves as a base for different types of data, such as text,
 * images, interactive elements, and more.
 * It uses Moshi annotations for JSON serialization/deserialization.
 *
 * @property type The type of data
 * @property _subtype The subtype as a raw value (supports multiple types). Used for deserialization.
 * @property _subtype2 A secondary subtype as a raw value (supports multiple types). Used for deserialization.
 * @property subtype3 A tertiary subtype value
 * @property value The main value of the data element
 * @property datetime The full date-time string
 * @property text The text content of the data element
 * @property category The category of the data element
 * @property image The image URL or resource identifier
 * @property timestamp The timestamp of the data element
 * @property id The unique identifier of the data element
 * @property name The name of the data element
 * @property _title A title as a raw value (supports multiple types). Used for deserialization.
 * @property url The URL associated with the data element
 * @property _childId The ID of the associated child profile. Used for deserialization.
 *
 * @see DataJsonAdapter for the generated JSON serialization logic
 */
@JsonClass(generateAdapter = true)
open class Data(
    @JvmField var type: Int = 0,
    @Json(name = "subtype") internal val _subtype: Any? = null,
    @Json(name = "subtype2") internal val _subtype2: Any? = null,
    val subtype3: Int = 0,
    @JvmField var value: Any? = null,
    val datetime: String = "",
    val text: String? = null,
    val category: String? = null,
    val image: String? = null,
    @JvmField val timestamp: String? = null,
    @JvmField val id: Int = 0,
    val name: String? = null,
    @Json(name = "title") internal val _title: Any? = null,
    val url: String? = null,
    @Json(name = "child_id") internal val _childId: Int? = -1
) {
    // JSON adapters used for special serialization/deserialization cases
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Helper method to convert various object types to an integer safely.
     *
     * @param source The object to convert to an integer
     * @return The integer representation of the object, or 0 if not convertible
     */
    private fun intValue(source: Any?): Int = when (source) {
        is Boolean -> if (source) 1 else 0
        is Number -> source.toInt()
        is String -> source.toIntOrNull() ?: 0
        else -> 0
    }

    /**
     * Gets the `value` field as a boolean, supporting various input types.
     *
     * @return True if the `value` field represents a "true" condition, otherwise false.
     */
    @get:JvmName("getBooleanValue")
    val booleanValue: Boolean
        get() = when (val nonNullValue = value) {
            // Null is false and a Boolean is used as is. Anything else must convert to exactly 1:
            // 1, 1.9 and "1" are true, while 2, "2" and the string "true" are false.
            null -> false
            is Boolean -> nonNullValue
            else -> intValue(nonNullValue) == 1
        }

    /**
     * Gets the `value` field as an integer, supporting various input types.
     *
     * @return The integer representation of the `value` field.
     */
    @get:JvmName("getIntValue")
    val intValue: Int
        get() = intValue(value)

    /**
     * Gets the `subtype` field as an integer, supporting various input types.
     *
     * @return The integer representation of the `subtype` field.
     */
    @get:JvmName("getSubtype")
    @Json(ignore = true)
    val subtype: Int
        get() = intValue(_subtype)

    /**
     * Gets the `subtype2` field as an integer, supporting various input types.
     *
     * @return The integer representation of the `subtype2` field.
     */
    @get:JvmName("getSubtype2")
    @Json(ignore = true)
    val subtype2: Int
        get() = intValue(_subtype2)

    /**
     * Gets the raw `subtype` field value, which may be of any type.
     *
     * @return The raw value of the `subtype` field.
     */
    val subtypeObject: Any?
        get() = _subtype

    /**
     * Gets the `value` field as a double, or -1.0 if not applicable.
     *
     * @return The double representation of the `value` field.
     */
    @get:JvmName("getDoubleValue")
    val doubleValue: Double
        get() = value as? Double ?: -1.0

    /**
     * Gets the `value` field as a string, formatting or serializing it as necessary.
     *
     * @return The string representation of the `value` field.
     */
    @get:JvmName("getStringValue")
    val stringValue: String
        get() = when (value) {
            is String -> value as String
            is Boolean -> value.toString()
            is Int -> value.toString()
            is Double -> "%.0f".format(Locale.getDefault(), value)
            is Map<*, *> -> {
                // Nested objects are written back out as JSON text with this instance's moshi
                // rather than through toString. The Double branch above instead rounds with %.0f
                // in the default locale, so 2.5 gives "3" and the digits follow that locale.
                val adapter: JsonAdapter<Map<String, Any>> =
                    moshi.adapter(
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            Any::class.java
                        )
                    )
                // The cast holds for maps that Moshi read from JSON, since their keys are always
                // Strings.
                @Suppress("UNCHECKED_CAST")
                adapter.toJson(value as Map<String, Any>)
            }

            else -> ""
        }

    /**
     * Gets the `title` field as a string, or an empty string if not a valid string value.
     *
     * @return The string representation of the `title` field.
     */
    @get:JvmName("getTitle")
    @Json(ignore = true)
    val title: String
        get() = _title as? String ?: ""

    /**
     * Gets the child ID, or -1 if not set.
     *
     * @return The child ID or -1 if not set.
     */
    @get:JvmName("getChildId")
    @Json(ignore = true)
    val childId: Int
        get() = _childId ?: -1
}
