package com.dordevan.dlp.data.model.response

import com.squareup.moshi.Json

/**
 * One element of the answer of data/244/{start}/{end}/?v3format=1: the user's log page sections in
 * their order, {"244": [sections]}. The page reads the first element only.
 * (Written for the build: LogPageService and LogPageRepository2 name it.)
 */
class LogPageStructureResponse(
    @Json(name = "244") val sections: List<SectionModel>? = null
)
