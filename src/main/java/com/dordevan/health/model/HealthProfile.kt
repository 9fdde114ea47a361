/*
 * Maps the JSON health profile into five nested sections, each holding a link and, for some, a
 * completion value, and flattens them into the wallet HealthProfile through toSummary. Every
 * constructor parameter has a default, so a missing section or field falls back to an empty link,
 * an empty completion string or zero percent.
 */
package com.dordevan.health.model

import app.util.parseDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@JsonClass(generateAdapter = true)
class HealthProfile(
    @Json(name = "health_conditions")
    val healthConditions: HealthConditions = HealthConditions(),

    @Json(name = "health_assessment")
    val healthAssessment: HealthAssessment = HealthAssessment(),

    @Json(name = "health_screener")
    val healthScreener: HealthScreener = HealthScreener(),

    @Json(name = "personalized_health_pathway")
    val healthPathway: HealthPathway = HealthPathway(),

    @Json(name = "enrolled_programs")
    val enrolledPrograms: EnrolledPrograms = EnrolledPrograms()
) {
    @JsonClass(generateAdapter = true)
    class HealthConditions(
        val link: String = ""
    )

    @JsonClass(generateAdapter = true)
    class HealthAssessment(
        val link: String = "",
        val completed: String? = ""
    )

    @JsonClass(generateAdapter = true)
    class HealthScreener(
        val link: String? = "",
        val completed: String? = ""
    )

    @JsonClass(generateAdapter = true)
    class HealthPathway(
        val link: String = "",
        @Json(name = "percent_complete")
        val percentComplete: Double = 0.0
    )

    @JsonClass(generateAdapter = true)
    class EnrolledPrograms(
        val link: String = ""
    )

    /**
     * Null or empty input yields "" without parsing; any other text, expected in yyyy-MM-dd
     * HH:mm:ss form, goes through parseDateTime and is reformatted as a medium-length date in the
     * formatter's default locale.
     */
    private fun formatDate(dateTime: String?): String {
        return if (dateTime.isNullOrEmpty())
            ""
        else dateTime.parseDateTime("yyyy-MM-dd HH:mm:ss")
            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }

    /**
     * The pathway fraction becomes a whole percentage by truncation, so 0.456 gives 45.6 and then
     * 45; a null screener link becomes "", and both completion dates pass through formatDate.
     */
    fun toSummary() =
        app.wallet.HealthProfile(
            healthConditionsLink = healthConditions.link,
            healthAssessmentLink = healthAssessment.link,
            healthAssessmentCompleted = formatDate(healthAssessment.completed),
            healthScreenerLink = healthScreener.link ?: "",
            healthScreenerCompleted = formatDate(healthScreener.completed),
            phpLink = healthPathway.link,
            healthPathwayCompleted = (healthPathway.percentComplete * 100).toInt(),
            enrolledProgramsLink = enrolledPrograms.link
        )

    private companion object
}
