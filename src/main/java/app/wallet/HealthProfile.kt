package app.wallet

/**
 * The completion flags are strings, and enrolledProgramCount has no range check.
 */
public class HealthProfile(
    val healthConditionsLink: String,
    val healthAssessmentLink: String,
    val healthAssessmentCompleted: String,
    val healthScreenerLink: String,
    val healthScreenerCompleted: String,
    val phpLink: String,
    val enrolledProgramCount: Int,
    val enrolledProgramsLink: String
)
