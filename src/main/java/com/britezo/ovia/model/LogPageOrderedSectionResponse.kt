package com.britezo.ovia.model

import com.squareup.moshi.Json

/**
 * Written for the build (missing in the first commit): latest_value/243 answers
 * {"243": [sections in the user's order]}. Java callers read the field sectionList.
 */
class LogPageOrderedSectionResponse(
    @JvmField
    @Json(name = "243")
    val sectionList: List<LogPageOrderedSection>? = null
)
