package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A section's info modal as the server sends it: a title, a text and optional links.
 * (Written for the build from ModalJsonAdapter, which reads "title", "text" and "links".)
 */
@JsonClass(generateAdapter = true)
class Modal(
    @Json(name = "title") val title: String,
    @Json(name = "text") val text: String,
    @Json(name = "links") val links: List<Link>? = null
)
