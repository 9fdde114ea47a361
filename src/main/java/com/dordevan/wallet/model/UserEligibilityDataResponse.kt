/*
 * Wraps an untyped data value. On the first read of userEligibilityData, it converts data to
 * UserEligibilityData when data is a map, and otherwise yields null.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@JsonClass(generateAdapter = true)
class UserEligibilityDataResponse(val data: Any?) {

    @Json(ignore = true)
    val userEligibilityData by lazy {
        if (data is Map<*, *>) {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            moshi.adapter(UserEligibilityData::class.java).fromJsonValue(data)
        } else null
    }
}
