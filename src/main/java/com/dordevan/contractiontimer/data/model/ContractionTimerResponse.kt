package com.dordevan.contractiontimer.data.model

import com.britezo.ovia.data.model.CounterModel
import com.squareup.moshi.Json

/**
 * The contraction rows of data/505/{from}/{to}; null when the key is absent.
 */
class ContractionTimerResponse(
    @Json(name = "505")
    val contractionModels: List<CounterModel>? = null
) {
    fun contractions(): List<CounterModel>? = contractionModels
}
