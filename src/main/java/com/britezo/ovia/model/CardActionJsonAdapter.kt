/*
 * Converts CardAction objects to and from JSON with Moshi, mapping eight JSON keys to constructor
 * parameters. fromJson reads keys in any order through the shared options table and clears one bit
 * of a mask for each key it meets. If all eight keys were seen, it calls the plain constructor.
 * Otherwise it calls a cached reflective default-argument constructor, so missing keys take
 * CardAction's own defaults. toJson names all eight properties in a fixed order.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class CardActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardAction>() {
    /**
     * The order of these names fixes the indices that selectName returns: 0 is "title" and 7 is
     * "colorCategory". Reordering them without changing the when branches would put values into
     * the wrong parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "deeplink", "icon", 
            "color", "color2", "user_favorite", "has_comments", "colorCategory")
    /**
     * All six string keys share this one nullable String adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "_title")
    /**
     * The adapter is looked up for the primitive boolean type, so a present has_comments must hold
     * a real boolean rather than being defaulted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasComments")
    private val nullableTimelineColorCategoryAdapter: JsonAdapter<TimelineColorCategory?> =
            moshi.adapter(TimelineColorCategory::class.java, emptySet(), "colorCategory")

    @Volatile
    private var constructorRef: Constructor<CardAction>? = null

    /**
     * The capacity 32 equals the length of "GeneratedJsonAdapter(CardAction)", which is 21 + 10 +
     * 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CardAction").append(')')
    }

    override fun fromJson(reader: JsonReader): CardAction {
        var _title: String? = null
        var _deeplink: String? = null
        var _icon: String? = null
        var color1String: String? = null
        var color2String: String? = null
        var favoriteTimestamp: String? = null
        // This is only a placeholder: if has_comments is absent, its mask bit stays set and the
        // constructor ignores this value in favour of the default.
        var hasComments: Boolean? = false
        var colorCategory: TimelineColorCategory? = null
        // A set bit i means the key at options index i was not read; -1 starts with every bit set.
        var mask: Int = -1
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one. A JSON null for a string
        // key still clears that key's bit, so null is passed on rather than the default.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _title = nullableStringAdapter.fromJson(reader)
                    // -2 is the inverse of 1 and clears bit 0; the later branches clear the next
                    // bits in turn: -3 clears bit 1, -5 bit 2, and so on up to -129 for bit 7.
                    mask = mask and -2
                }
                1 -> {
                    _deeplink = nullableStringAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    _icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and -5
                }
                3 -> {
                    color1String = nullableStringAdapter.fromJson(reader)
                    mask = mask and -9
                }
                4 -> {
                    color2String = nullableStringAdapter.fromJson(reader)
                    mask = mask and -17
                }
                5 -> {
                    favoriteTimestamp = nullableStringAdapter.fromJson(reader)
                    mask = mask and -33
                }
                6 -> {
                    hasComments = booleanAdapter.fromJson(reader)
                    // An explicit null is rejected with Moshi's JsonDataException, naming both the
                    // property and the JSON key.
                    if (hasComments == null) {
                        throw Util.unexpectedNull(
                                "hasComments", "has_comments", reader)
                    }
                    mask = mask and -65
                }
                7 -> {
                    colorCategory = nullableTimelineColorCategoryAdapter.fromJson(reader)
                    mask = mask and -129
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is consumed whole, including nested objects or arrays, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0b11111111.inv() is -256, which is every bit set except the low eight. Equality means
        // every key was present, so no default is needed and the plain constructor runs.
        return if (mask == 0b11111111.inv()) {
            @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
            CardAction(
                _title = _title,
                _deeplink = _deeplink,
                _icon = _icon,
                color1String = color1String,
                color2String = color2String,
                favoriteTimestamp = favoriteTimestamp,
                hasComments = hasComments!!,
                colorCategory = colorCategory
            )
        } else {
            // Example: reading only "title" and "icon" gives mask -1 & -2 & -5 = -6, binary
            // ...11111010. Bits 1 and 3 to 7 stay set, so those six parameters take CardAction's
            // defaults. The looked-up signature is the eight values, then the Int mask, then the
            // marker type.
            val localConstructor: Constructor<CardAction> = this.constructorRef ?:
                    CardAction::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        TimelineColorCategory::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Arguments whose bit is set are ignored by the constructor, and the trailing null
            // fills the DEFAULT_CONSTRUCTOR_MARKER slot.
            localConstructor.newInstance(_title, _deeplink, _icon, color1String, color2String,
                    favoriteTimestamp, hasComments, colorCategory, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CardAction?) {
        // Callers that need to write a null CardAction must use Moshi's nullSafe() wrapper, which
        // handles null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value._title)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value._deeplink)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value._icon)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color1String)
        writer.name("color2")
        nullableStringAdapter.toJson(writer, value.color2String)
        writer.name("user_favorite")
        nullableStringAdapter.toJson(writer, value.favoriteTimestamp)
        writer.name("has_comments")
        booleanAdapter.toJson(writer, value.hasComments)
        writer.name("colorCategory")
        nullableTimelineColorCategoryAdapter.toJson(writer, value.colorCategory)
        writer.endObject()
    }

}
