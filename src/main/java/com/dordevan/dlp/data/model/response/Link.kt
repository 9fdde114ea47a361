package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json

/**
 * A link of a section's info modal: the text shown and the url it opens. (Written for the build:
 * the mapper reads text and url.)
 */
class Link(
    @Json(name = "text") val text: String,
    @Json(name = "url") val url: String
)
