package com.dordevan.healthassessment.model.enums

/**
 * How a health-assessment question is answered, by its "question_type": one option (radio
 * buttons) or any number of options (check boxes). Other values have no answer form.
 */
enum class QuestionType(val value: Int) {
    SINGLE_ANSWER(1),
    MULTI_ANSWER(2);

    companion object {
        fun fromValue(value: Int): QuestionType? = entries.firstOrNull { it.value == value }
    }
}
