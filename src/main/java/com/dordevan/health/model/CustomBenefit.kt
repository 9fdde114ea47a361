package com.dordevan.health.model

import app.wallet.BenefitProgram
import com.squareup.moshi.Json

/**
 * The partner's own benefit program; a missing field reads as an empty string.
 */
class CustomBenefit(
    @Json(name = "program_name")
    val programName: String = "",
    @Json(name = "program_description")
    val programDescription: String = "",
    @Json(name = "image")
    val image: String = "",
    @Json(name = "link")
    val link: String = ""
) {
    fun toUiModel(): BenefitProgram = BenefitProgram(programName, programDescription, image, link)
}
