/*
 * Holds one counter row from JSON: type, subtype, value and datetime, each with a default.
 */
package com.britezo.pregnancy.model

import serialization.JsonKey

class CounterModel(
    @JsonKey("type")
    var type: String = "",
    @JsonKey("subtype")
    var subtype: Int = 0,
    @JsonKey("value")
    var value: Int = 0,
    @JsonKey("datetime")
    var datetime: String = ""
)
