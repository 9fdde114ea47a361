package app.wallet

/**
 * The completion dates are strings; healthPathwayCompleted is the pathway's percent done, with
 * no range check.
 */
public class HealthProfile(
    val healthConditionsLink: String,
    val healthAssessmentLink: String,
    val healthAssessmentCompleted: String,
    val healthScreenerLink: String,
    val healthScreenerCompleted: String,
    val phpLink: String,
    val healthPathwayCompleted: Int,
    val enrolledProgramsLink: String
)
