package com.dordevan.wallet.model

import com.squareup.moshi.JsonClass

/**
 * Who enrolls: whether the wallet already knows the user, the sponsor, and the user's details.
 */
@JsonClass(generateAdapter = true)
class WalletEnrollmentUserDetails(
    val existingUser: Boolean,
    val sponsor: String,
    val firstName: String,
    val lastName: String,
    val dateOfBirth: String,
    val email: String,
)
