/*
 * Reads a JSON value as a Boolean, accepting true/false or a number where only 1 means true, and
 * writes a Boolean back as an Int.
 */
package com.britezo.ovia.data.network

import app.util.toInt
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BooleanIntegerAdapter {

    @FromJson
    fun fromJson(json: Any): Boolean? {
        // For example, 1 or 1.0 give true, 2 gives false, and a string such as "1" gives null.
        return when (json) {
            is Boolean -> json
            is Number -> json.toInt() == 1
            else -> null
        }
    }

    @ToJson
    fun toJson(value: Boolean?): Int? {
        return if (value == null) {
            null
        } else {
            value.toInt()
        }
    }
}
