package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json

/**
 * The day's saved data points, as data/1144/{start}/{end} answers them: {"1144": [data points]}.
 * (Written for the build: LogPageService and LogPageRepository2 name it in this package; the data
 * points are the ones of this package, which SectionMapper reads.)
 */
class LogPageDataResponse(
    @Json(name = "1144") val data: List<DataPoint>? = null
)
