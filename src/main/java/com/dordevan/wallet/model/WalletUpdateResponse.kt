/*
 * Holds two error flags for a wallet update, both false by default. Only isDuplicateEmailError has
 * a custom JSON key.
 */
package com.dordevan.wallet.model

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json

@Keep
@StabilityInferred(parameters = 1)
class WalletUpdateResponse(
    @Json(name = "duplicate_email")
    val isDuplicateEmailError: Boolean = false,
    val isGeneralError: Boolean = false,
)
