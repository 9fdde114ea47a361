package assessment

import com.dordevan.healthassessment.model.ResponseOption

/**
 * One health-assessment question as the screen shows it: its id, text, kind (see QuestionType),
 * the options to pick from, and how far through the assessment the member is (0 to 100).
 */
class AssessmentQuestionState(
    val id: Int,
    val questionText: String,
    val questionType: Int,
    val options: List<ResponseOption>,
    val completed: Int,
) {
    val questionId: Int get() = id

    val text: String get() = questionText

    val type: Int get() = questionType

    val optionsOrEmpty: List<ResponseOption> get() = options

    /** Percent of the assessment done, as the server counts it. */
    val percentComplete: Int get() = completed

    val progress: Int get() = completed
}
