package com.britezo.pregnancy.model

import serialization.JsonKey

class KickCounterResponse {
    /**
     * Stays null unless the response carries key "551".
     */
    @JsonKey("551")
    var countModels: List<CounterModel>? = null
}
