package com.britezo.ovia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A notification the server asks the app to show at a given time; LocalNotificationJsonAdapter
 * reads and writes it.
 */
@JsonClass(generateAdapter = true)
data class LocalNotification(
    @Json(name = "id") val id: Int,
    @Json(name = "text") val text: String,
    @Json(name = "url") val url: String,
    @Json(name = "datetime") val datetime: String,
    @Json(name = "visibility_tracking") val trackingUrl: String,
)
