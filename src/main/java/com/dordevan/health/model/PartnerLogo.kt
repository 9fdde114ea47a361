/*
 * A partner logo whose fields all have defaults, so any of them may be missing from the JSON.
 * toLogoInfo keeps the image and alt text and drops the order.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import app.wallet.AltImage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
public class PartnerLogo(
  @Json(name = "image") public val image: String = "",
  @Json(name = "alt_text") public val altText: String = "",
  @Json(name = "order") public val order: Int = -1,
) {
  public fun toLogoInfo(): AltImage = AltImage(image, altText)
}
