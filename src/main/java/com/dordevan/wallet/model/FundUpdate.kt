/*
 * Request body holding one id, serialized by Moshi under the key id.
 */
package com.dordevan.wallet.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class FundUpdate(
    @Json(name = "id") private val id: String
)
