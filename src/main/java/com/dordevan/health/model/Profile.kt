/*
 * Member profile payload that converts itself into a MemberProfile summary, formatting the
 * enrollment date and choosing one partner logo.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import app.util.parseDateTime
import app.wallet.AltImage
import app.wallet.MemberProfile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
public class Profile(
  @Json(name = "first_name") public val firstName: String = "",
  @Json(name = "enrollment_date") public val _enrollmentDate: String = "",
  @Json(name = "profile_image") public val profileImage: ProfileImage = ProfileImage(),
  @Json(name = "partner_logos") public val partnerLogos: List<PartnerLogo> = listOf(),
) {
  /**
   * Empty input skips parsing and yields an empty string. Otherwise the text is parsed with FORMAT
   * and rendered as a localized medium-style date.
   */
  private fun formatEnrollmentDate(): String = if (_enrollmentDate.isEmpty()) {
      ""
    } else {
      _enrollmentDate.parseDateTime(FORMAT).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }

  public fun toSummary(): MemberProfile = MemberProfile(
    firstName = firstName,
    enrollmentDate = formatEnrollmentDate(),
    image = profileImage.image ?: "",
    partnerLogo = if (partnerLogos.isEmpty()) { AltImage() } else {
        // The lowest order wins, and minBy keeps the first of equal orders; with orders 3 and 1,
        // the logo with order 1 is used.
        partnerLogos.minBy { it.order }.toLogoInfo()
      },
  )

  public companion object {
    private const val FORMAT: String = "yyyy-MM-dd HH:mm:ss"
  }
}
