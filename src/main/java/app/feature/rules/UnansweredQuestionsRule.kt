package app.feature.rules

import app.main.AppPreferences

/**
 * Rule for whether there are unanswered questions.
 */
class UnansweredQuestionsRule(
    private val configuration: AppPreferences
) : PageRule() {

    override fun isActive(): Boolean {
        // Both the due flag and at least one unanswered insight are required.
        return configuration.isMyqNotificationDue && configuration.myqUnansweredQuestions.isNotEmpty()
    }
}
