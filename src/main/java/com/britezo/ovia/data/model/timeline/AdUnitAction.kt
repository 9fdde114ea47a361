package com.britezo.ovia.data.model.timeline

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The action of an ad unit on the timeline: the actor run when the unit is selected (JSON key
 * "onSelect"); read and written by AdUnitActionJsonAdapter.
 */
@JsonClass(generateAdapter = true)
class AdUnitAction(@Json(name = "onSelect") val actor: OviaActor)
