package com.britezo.ovia.data.model

import com.squareup.moshi.Json

/**
 * Written for the build (missing in the first commit): latest_value/3517 answers
 * {"3517": [phrase, ...]}.
 */
class CommunityBannerPhrasesResponse(
    @Json(name = "3517")
    val phrases: List<String> = emptyList()
)
