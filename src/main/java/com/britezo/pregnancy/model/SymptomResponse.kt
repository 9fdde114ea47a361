package com.britezo.pregnancy.model

import serialization.SerializedName

import storage.SymptomEntry

class SymptomResponse(
    @SerializedName("1062")
    val symptoms: List<SymptomEntry>
)
