package com.britezo.ovia.model.enums

import com.squareup.moshi.Json

/**
 * Written for the build from its callers (the older health care provider and health plan screens): the
 * body of latest_value/1116, the states' codes mapped to their names, in the server's order.
 */
class StateMapResponse(
    @Json(name = "1116")
    val stateMap: Map<String, String>? = null
)
