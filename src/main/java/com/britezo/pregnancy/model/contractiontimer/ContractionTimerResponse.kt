/*
 * Holds the contraction counter models read from JSON key "505"; the list defaults to null.
 */
package com.britezo.pregnancy.model.contractiontimer

import com.britezo.pregnancy.model.CounterModel

import serialization.SerializedName

class ContractionTimerResponse(contractionModels: List<CounterModel>? = null) {
    @SerializedName("505")
    var contractionModels: List<CounterModel>? = contractionModels
}
