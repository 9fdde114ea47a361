/*
 * Writes a SecureUpdatable through Moshi by parsing its char buffer into a generic tree and
 * copying each top-level entry. It then calls randomizeData, whether or not writing succeeded.
 * Reading is not supported.
 */
package com.britezo.ovia.data.network.update

import com.britezo.ovia.domain.network.update.SecureUpdatable
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import kotlin.math.floor

class SecureUpdatableAdapter : JsonAdapter<SecureUpdatable>() {
    @FromJson
    override fun fromJson(reader: JsonReader): SecureUpdatable? {
        throw UnsupportedOperationException("Not implemented")
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: SecureUpdatable?) {
        if (value == null) {
            writer.nullValue()
        } else {
            try {
                val reader = value.toCharArrayReader()
                val mapAdapter = Moshi.Builder().build().adapter(
                    Any::class.java
                )
                // Moshi's untyped adapter returns numbers as Double, so an integer such as 2
                // arrives as 2.0.
                val tree = mapAdapter.fromJson(reader.readText())
                if (tree is Map<*, *>) {
                    writer.beginObject()
                    for ((key, value) in tree) {
                        if ("selected_experience" == key) {
                            // Only whole values are kept, and they are written back as Int: 2.0 is
                            // written as 2, while 2.5 drops the key entirely.
                            if (value is Number && value.toDouble() == floor(value.toDouble())) {
                                writer.name(key as String).value(value.toInt())
                            }
                        } else {
                            writer.name(key as String)
                            mapAdapter.toJson(writer, value)
                        }
                    }
                    writer.endObject()
                } else {
                    // A top-level array or scalar is written as JSON null.
                    writer.nullValue()
                }
            } finally {
                // This refers to the outer SecureUpdatable parameter, not the loop's shadowing
                // value, and it runs even if reading or parsing throws.
                value.randomizeData()
            }
        }
    }
}
