package com.dordevan.wallet.model

import com.squareup.moshi.JsonClass

/**
 * The single sign-on address of the wallet web app; null when the server gives none.
 */
@JsonClass(generateAdapter = true)
class WalletSsoResponse(val firstDollarSsoUrl: String?)
