package com.dordevan.cyvalor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to latest_value/252 (written for the build from BirthReportApi and
 * BirthReportResponseJsonAdapter, which read the report under the key "252").
 */
@JsonClass(generateAdapter = true)
class BirthReportResponse(
    @Json(name = "252")
    val data: BirthReport
)
