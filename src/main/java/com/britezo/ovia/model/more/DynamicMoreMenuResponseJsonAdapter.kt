/*
 * Converts DynamicMoreMenuResponse to and from a JSON object whose only key is "1166". The key
 * holds a nullable list of DynamicMoreMenuItemState, read through a list adapter obtained from
 * Moshi. fromJson uses one mask bit to track whether the key appeared, and toJson always writes
 * the key.
 */
package com.britezo.ovia.model.more

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util

class DynamicMoreMenuResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicMoreMenuResponse>() {
    /**
     * Only "1166" maps to index 0; every other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1166")

    private val nullableListOfDynamicMoreMenuItemStateAdapter:
            JsonAdapter<List<DynamicMoreMenuItemState>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            DynamicMoreMenuItemState::class.java), emptySet(), "dynamicMoreMenuItemsList")

    @Volatile
    private var constructorRef: Constructor<DynamicMoreMenuResponse>? = null

    override fun fromJson(reader: JsonReader): DynamicMoreMenuResponse {
        var dynamicMoreMenuItemsList: List<DynamicMoreMenuItemState>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check, so a JSON null is stored as a null list.
                    dynamicMoreMenuItemsList =
                            nullableListOfDynamicMoreMenuItemStateAdapter.fromJson(reader)
                    // -1 and -2 gives -2, which clears bit 0.
                    mask0 = mask0 and -2
                }
            }
        }
        reader.endObject()
        @Suppress("DEPRECATION")
        return if (mask0 == -2) {
            DynamicMoreMenuResponse(
                    dynamicMoreMenuItemsList
            )
        } else {
            // When the key is absent, mask0 stays -1, so the defaults constructor supplies the
            // declared null default. The reflective lookup runs once and is then reused.
            val localConstructor = constructorRef ?:
            DynamicMoreMenuResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(
                    dynamicMoreMenuItemsList,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null response throws; otherwise the list, which may be null, is passed to the list adapter
     * under the key "1166".
     */
    override fun toJson(writer: JsonWriter, value_: DynamicMoreMenuResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1166")
        nullableListOfDynamicMoreMenuItemStateAdapter.toJson(writer, value_.dynamicMoreMenuItemsList)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DynamicMoreMenuResponse")
            .append(')')
    }
}
