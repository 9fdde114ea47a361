/*
 * Holds the symptom list read from the JSON key "1062".
 */
package com.britezo.pregnancy.model

import com.squareup.moshi.Json

import com.britezo.pregnancy.model.Symptom

class SymptomResponse(
    @Json(name = "1062")
    val symptoms: List<Symptom>
)
