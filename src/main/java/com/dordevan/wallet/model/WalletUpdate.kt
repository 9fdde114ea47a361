package com.dordevan.wallet.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * The body of a wallet enrollment or fund update: the funds chosen, the mailing address (left out
 * for an existing user) and the accepted terms.
 */
@Keep
class WalletUpdate(
    @Json(name = "funds") val funds: List<FundUpdate>,
    @Json(name = "address") val address: AddressUpdate? = null,
    @Json(name = "terms") val terms: TermsUpdate,
)
