/*
 * Holds the enrollment form payload. Funds, the attestation text and the user details come from
 * JSON, while restError is marked transient, so it is never read from or written to JSON and
 * defaults to null.
 */
package com.dordevan.wallet.model

import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class WalletEnrollmentFormResponse(
    @Json(name = "funds")
    val funds: List<WalletEnrollmentFundModel>? = null,
    @Json(name = "attestation_article")
    val attestationArticle: String = "",
    @Json(name = "user_details")
    val userDetails: WalletEnrollmentUserDetails? = null,
    @Transient
    val restError: RestError? = null
)
