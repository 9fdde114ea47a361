package com.dordevan.profile.personalinfo

import androidx.compose.runtime.mutableStateOf
import app.util.parseDateOrNull
import app.validation.EmailValidator
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.dordevan.branding.theme.views.ChoiceOptions

/**
 * The personal info form. Each field's payload is the property id it is saved under (first name
 * 69, last name 70, email 47, birth date 38 as MM/dd/yyyy, country 316, area 317, zip code 50) and
 * its index is its place in the form; a field whose rule fails is flagged by updateFlag.
 */
class PersonalInfoUiModel(
    firstName: String,
    lastName: String,
    email: String,
    birthDate: String,
    country: String,
    area: String,
    zip: String,
) : SettingsModel() {
    val firstName = QuestionItemState(firstName, index = 0, payload = 69).apply { visibilityRule = { value.isNotBlank() } }
    // The last name is optional (the profile shows "Optional" for an empty one).
    val lastName = QuestionItemState(lastName, index = 1, payload = 70)
    val email = QuestionItemState(email, index = 2, payload = 47).apply {
        visibilityRule = { EmailValidator().isValidEmail(value) }
    }
    val birthDate = QuestionItemState(birthDate, index = 3, payload = 38).apply {
        visibilityRule = { value.parseDateOrNull("MM/dd/yyyy") != null }
    }
    val countryCode = QuestionItemState(country, index = 4, payload = 316)
    val areaCode = QuestionItemState(area, index = 5, payload = 317)
    val zipCode = QuestionItemState(zip, index = 6, payload = 50)

    /** The fields that save sends and canSave checks. */
    @Suppress("UNCHECKED_CAST")
    val items: List<QuestionItemState<String>>
        get() = wrappers as List<QuestionItemState<String>>

    fun setItems(items: List<QuestionItemState<String>>) {
        wrappers = items
    }

    private val optionsState = mutableStateOf<ChoiceOptions?>(null)
    private val hasErrorsState = mutableStateOf(false)

    /** The countries to choose from, once loaded. */
    val options: ChoiceOptions? get() = optionsState.value
    val hasErrors: Boolean get() = hasErrorsState.value

    fun setOptions(options: ChoiceOptions) {
        optionsState.value = options
    }

    fun setHasErrors(value: Boolean) {
        hasErrorsState.value = value
    }

    /** Whether the saved email still waits for verification, as the preferences say. */
    private var emailVerification = false

    fun setEmailVerificationRequired(value: Boolean) {
        emailVerification = value
    }
}
