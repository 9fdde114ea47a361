package com.britezo.ovia.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A device or app that can be connected to the account, as listed under key "1141"; read and
 * written by DeviceJsonAdapter. Type 0 is a device synced by the server, type 1 the Health Connect
 * integration.
 */
@JsonClass(generateAdapter = true)
class Device {
    @Json(name = "description")
    var description: String? = null

    @Json(name = "image")
    var image: String? = null

    @Json(name = "connected")
    var isConnected: Boolean = false

    @Json(name = "request_body")
    var requestBody: String? = null

    @Json(name = "text")
    var text: String? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "type")
    var type: Int = 0

    @Json(name = "url")
    var url: String? = null
}
