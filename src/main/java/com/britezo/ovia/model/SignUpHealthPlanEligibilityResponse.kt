/*
 * Holds eligibility data decoded from keys 265 and 245 and derives a single eligible flag from
 * them.
 */
package com.britezo.ovia.model

import com.britezo.ovia.domain.model.Data
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SignUpHealthPlanEligibilityResponse(
    @Json(name = "265")
    val indicatedEnterpriseData: List<Data> = emptyList(),
    @Json(name = "245")
    val verifiedEligibleData: Data? = null
) {
    /**
     * Example: a first intValue of 1 with a verified intValue of 0 is true; an empty list or null
     * verified data is false.
     */
    fun isEligible(): Boolean {
        return indicatedEnterpriseData.firstOrNull()?.intValue == 1 &&
                verifiedEligibleData?.intValue == 0
    }
}
