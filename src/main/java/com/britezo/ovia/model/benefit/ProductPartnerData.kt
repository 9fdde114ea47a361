/*
 * Every property has a default, so a missing JSON key yields an empty string or false instead of
 * an error.
 */
package com.britezo.ovia.model.benefit

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
class ProductPartnerData(
    @Json(name = "enrollment_date")
    val enrollmentDate: String = "",
    @Json(name = "has_partner_services")
    val hasPartnerServices: Boolean = false,
    @Json(name = "partner_name")
    val partnerName: String = ""
)
