/*
 * Wraps one ProductPartnerData under the JSON key "3929", and uses an all-default
 * ProductPartnerData when that key is absent.
 */
package com.britezo.ovia.model.benefit

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
class ProductPartnerResponse(
    @Json(name = "3929")
    val data: ProductPartnerData = ProductPartnerData()
)
