/*
 * Moshi request body sending three booleans under terms_of_service, privacy_policy and
 * attestation.
 */
package com.dordevan.wallet.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class TermsUpdate(
    @Json(name = "terms_of_service") private val oviaTerms: Boolean,
    @Json(name = "privacy_policy") private val personalHealthTerms: Boolean,
    @Json(name = "attestation") private val attestation: Boolean
)
