package com.dordevan.kickcounter.data.model

import com.britezo.ovia.data.model.CounterModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KickCounterResponse(
  @Json(name = "551")
  var data: List<CounterModel>? = null
)
