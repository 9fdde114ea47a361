package com.dordevan.wallet.model

import com.squareup.moshi.JsonClass

/**
 * A fund the user may enroll in, as the enrollment form lists it.
 */
@JsonClass(generateAdapter = true)
class WalletEnrollmentFundModel(
    val id: String,
    val title: String,
    val details: String,
    val isEnrolled: Boolean,
)
