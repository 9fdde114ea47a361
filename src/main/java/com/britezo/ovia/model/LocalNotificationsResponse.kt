/*
 * Wraps a list of LocalNotification under JSON key 1153, empty when absent.
 */
package com.britezo.ovia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LocalNotificationsResponse(@param:Json(name = "1153") val data: List<LocalNotification> = emptyList())
