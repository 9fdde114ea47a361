/*
 * existingUser and attestationArticle have no defaults and must be present in the JSON, while
 * funds falls back to null.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
public class OviaWalletModel(
  @Json(name = "existing_user") public val existingUser: Boolean,
  @Json(name = "attestation_article") public val attestationArticle: String,
  @Json(name = "funds") public val funds: List<FundModel>? = null,
)
