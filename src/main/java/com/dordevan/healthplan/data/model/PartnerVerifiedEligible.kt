package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * The eligibility check's answer (field 245 with do_verification): status 1 means eligible, 333
 * not eligible. Same keys as com.britezo.ovia.model.PartnerVerifiedEligible, which Gson reads.
 */
class PartnerVerifiedEligible(
    @Json(name = "value") val status: Int = 0,
    @Json(name = "title") val title: String? = null,
    @Json(name = "text") val text: String? = null,
)
