package com.britezo.pregnancy.model

import com.squareup.moshi.Json as SerializedName

import com.britezo.pregnancy.model.Symptom as SymptomEntry

class SymptomResponse(
    @SerializedName(name = "1062")
    val symptoms: List<SymptomEntry>
)
