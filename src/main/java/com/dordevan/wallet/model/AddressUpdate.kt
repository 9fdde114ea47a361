/*
 * Carries an address as a Moshi request body whose five fields serialize under snake_case names
 * such as address_line_1 and zip.
 */
package com.dordevan.wallet.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class AddressUpdate(
    @Json(name = "address_line_1") private val addressLine1: String,
    @Json(name = "address_line_2") private val addressLine2: String,
    @Json(name = "city") private val city: String,
    @Json(name = "state") private val state: String,
    @Json(name = "zip") private val zip: String
)
