/*
 * Converts DynamicMoreMenuItemStyle to and from a JSON object with four string fields. fromJson
 * matches names through the options table and clears a mask bit for each field it reads. If all
 * four fields appear, it calls the plain constructor. Otherwise it calls a constructor found by
 * reflection that fills the missing fields with their defaults; that lookup is cached in
 * constructorRef. toJson writes every field back in a fixed order.
 */
package com.britezo.ovia.model.more

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util

class DynamicMoreMenuItemStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicMoreMenuItemStyle>() {
    /**
     * The name order here fixes the indices selectName returns: 0 for backgroundColor up to 3 for
     * subtitleColor, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundColor",
            "iconColor", "titleColor", "subtitleColor")

    /**
     * One String adapter is shared by all four fields.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "backgroundColor")

    @Volatile
    private var constructorRef: Constructor<DynamicMoreMenuItemStyle>? = null

    override fun fromJson(reader: JsonReader): DynamicMoreMenuItemStyle {
        var backgroundColor: String? = null
        var iconColor: String? = null
        var titleColor: String? = null
        var subtitleColor: String? = null
        // Each bit cleared marks a property read from JSON; bits still set use the constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options, and its value is skipped so unknown keys are
            // ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws through Util.unexpectedNull instead of being stored,
                    // because the property is non-null.
                    backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    iconColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconColor", "iconColor",
                            reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    titleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleColor", "titleColor",
                            reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    subtitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitleColor", "subtitleColor",
                            reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        @Suppress("DEPRECATION")
        return if (mask0 == -16) {
            DynamicMoreMenuItemStyle(
                    backgroundColor as String,
                    iconColor as String,
                    titleColor as String,
                    subtitleColor as String
            )
        } else {
            // A field was missing. Example: if only iconColor is present, mask0 = -1 and ~2 = -3,
            // so the set bits 0, 2 and 3 make the constructor use the declared defaults for the
            // other three fields.
            val localConstructor = constructorRef ?:
            DynamicMoreMenuItemStyle::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(
                    backgroundColor,
                    iconColor,
                    titleColor,
                    subtitleColor,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all four names even when values equal their defaults; a null value throws
     * NullPointerException instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DynamicMoreMenuItemStyle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("iconColor")
        stringAdapter.toJson(writer, value_.iconColor)
        writer.name("titleColor")
        stringAdapter.toJson(writer, value_.titleColor)
        writer.name("subtitleColor")
        stringAdapter.toJson(writer, value_.subtitleColor)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DynamicMoreMenuItemStyle").append(')')
    }
}
