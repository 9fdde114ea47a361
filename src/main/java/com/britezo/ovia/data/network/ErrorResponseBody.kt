/*
 * JSON body wrapper whose required error field holds the Error.
 */
package com.britezo.ovia.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponseBody(
    @JvmField val error: Error
)
