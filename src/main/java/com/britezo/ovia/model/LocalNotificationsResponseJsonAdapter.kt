/*
 * Reads and writes LocalNotificationsResponse, whose only property data sits under the JSON key
 * 1153. fromJson decodes that key through a List adapter that hands each element to Moshi's
 * adapter for LocalNotification. If the key never appears, the cached default-argument constructor
 * is used, so data becomes the declared empty list. toJson always writes the key.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class LocalNotificationsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalNotificationsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("1153")

    private val listOfLocalNotificationAdapter: JsonAdapter<List<LocalNotification>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LocalNotification::class.java
            ),
            emptySet(),
            "data"
        )

    @Volatile
    private var constructorRef: Constructor<LocalNotificationsResponse>? = null

    override fun fromJson(reader: JsonReader): LocalNotificationsResponse {
        var data: List<LocalNotification>? = null
        // -1 while 1153 is unseen and -2 once it is read; these two values pick the constructor
        // below.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = listOfLocalNotificationAdapter.fromJson(reader)
                    // A JSON null for the list is rejected rather than falling back to the empty
                    // default.
                    if (data == null) {
                        throw unexpectedNull("data_", "1153", reader)
                    }
                    mask0 = -2
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            LocalNotificationsResponse(
                data = data!!
            )
        } else {
            // Mask -1 keeps bit 0 set, so the constructor ignores the null data passed and uses
            // emptyList(); the lookup is cached in constructorRef for later calls.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<LocalNotificationsResponse> =
                this.constructorRef
                    ?: LocalNotificationsResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LocalNotificationsResponse?) {
        // Rejects a null response; nullSafe() is needed to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1153")
        this.listOfLocalNotificationAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LocalNotificationsResponse)"
    }
}
