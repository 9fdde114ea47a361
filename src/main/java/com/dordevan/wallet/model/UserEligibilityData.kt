/*
 * Moshi model of a user's first and last name, both required, plus an optional email.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserEligibilityData(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "email") val email: String?
)
