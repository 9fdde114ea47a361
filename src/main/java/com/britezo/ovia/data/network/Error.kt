/*
 * Error payload with a required numeric code and an optional message.
 */
package com.britezo.ovia.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(
    @JvmField
    val code: Int,
    @JvmField
    val message: String?
)
