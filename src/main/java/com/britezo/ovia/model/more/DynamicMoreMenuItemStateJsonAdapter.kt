/*
 * Reads and writes DynamicMoreMenuItemState as a JSON object with nine named properties. fromJson
 * matches each key against options by position, reads it with the adapter for its type and clears
 * that key's bit in a mask; unknown keys are skipped. When all keys were seen, the primary
 * constructor is called. Otherwise a reflected defaults constructor receives the mask, so unseen
 * properties take their Kotlin defaults. toJson writes all nine names in the same order.
 */
package com.britezo.ovia.model.more

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class DynamicMoreMenuItemStateJsonAdapter(moshi: Moshi) : JsonAdapter<DynamicMoreMenuItemState>() {

    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson (title is 0, visibilityTracking is 8).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "subtitle", "trackingNamespace", "icon", "style", "iconFont", "onSelect", "clickTracking",
        "visibilityTracking"
    )

    /**
     * Shared by title, trackingNamespace, icon and iconFont; when it reads a JSON null, fromJson
     * turns the null result into an exception.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subtitle")

    private val nullableDynamicMoreMenuItemStyleAdapter: JsonAdapter<DynamicMoreMenuItemStyle?> =
        moshi.adapter(DynamicMoreMenuItemStyle::class.java, emptySet(), "style")

    private val nullableOviaActorAdapter: JsonAdapter<OviaActor?> =
        moshi.adapter(OviaActor::class.java, emptySet(), "onSelect")

    /**
     * Reads both tracking lists as a java.util.List of strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ),
            emptySet(),
            "clickTracking"
        )

    /**
     * Caches the reflected defaults constructor after its first lookup; it is volatile so a value
     * stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<DynamicMoreMenuItemState>? = null

    /**
     * Capacity 46 is the exact length: 21 characters of prefix, 24 of the class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DynamicMoreMenuItemState").append(')')
    }

    override fun fromJson(reader: JsonReader): DynamicMoreMenuItemState {
        // Locals start null whether the property is nullable or not; the mask, not null, tells
        // which ones were read.
        var title: String? = null
        var subtitle: String? = null
        var trackingNamespace: String? = null
        var icon: String? = null
        var style: DynamicMoreMenuItemStyle? = null
        var iconFont: String? = null
        var onSelect: OviaActor? = null
        var clickTracking: List<String>? = null
        var visibilityTracking: List<String>? = null
        // Each set bit marks a parameter that was not read and keeps its default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws rather than falling
                    // back to the default.
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // For nullable properties a JSON null is kept and still clears the bit, so it
                    // counts as present.
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    trackingNamespace = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trackingNamespace", "trackingNamespace", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "icon", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    style = nullableDynamicMoreMenuItemStyleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    iconFont = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("iconFont", "iconFont", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    onSelect = nullableOviaActorAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    clickTracking = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    visibilityTracking = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                -1 -> {
                    // Unknown keys consume both name and value, so the reader stays positioned at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All nine properties were present, so the primary constructor can be used directly
        if (mask == -512) {
            // The casts cannot fail here, since each non-null property was either assigned or
            // threw. Nine cleared bits leave -1 with its low nine bits zero, which is -512
            // (0xFFFFFE00).
            return DynamicMoreMenuItemState(
                title = title as String,
                subtitle = subtitle,
                trackingNamespace = trackingNamespace as String,
                icon = icon as String,
                style = style,
                iconFont = iconFont as String,
                onSelect = onSelect,
                clickTracking = clickTracking,
                visibilityTracking = visibilityTracking
            )
        }

        // Missing properties are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<DynamicMoreMenuItemState> = this.constructorRef
            ?: DynamicMoreMenuItemState::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                DynamicMoreMenuItemStyle::class.java,
                String::class.java,
                OviaActor::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: if only title and icon were read, mask is -1 with bits 0x1 and 0x8 cleared,
        // which is -10, so the constructor uses defaults for the other seven; the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            title,
            subtitle,
            trackingNamespace,
            icon,
            style,
            iconFont,
            onSelect,
            clickTracking,
            visibilityTracking,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DynamicMoreMenuItemState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written every time, in the order of options, with each value passed
        // to the same adapter fromJson used.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("trackingNamespace")
        stringAdapter.toJson(writer, value_.trackingNamespace)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("style")
        nullableDynamicMoreMenuItemStyleAdapter.toJson(writer, value_.style)
        writer.name("iconFont")
        stringAdapter.toJson(writer, value_.iconFont)
        writer.name("onSelect")
        nullableOviaActorAdapter.toJson(writer, value_.onSelect)
        writer.name("clickTracking")
        nullableListOfStringAdapter.toJson(writer, value_.clickTracking)
        writer.name("visibilityTracking")
        nullableListOfStringAdapter.toJson(writer, value_.visibilityTracking)
        writer.endObject()
    }
}
