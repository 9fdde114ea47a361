/*
 * Holds the partner name and email as question fields for a settings form, plus a busy flag that
 * Compose can observe.
 */
package com.dordevan.profile.mypartner

import androidx.compose.runtime.mutableStateOf
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.pregnancy.R
import app.validation.EmailValidator

class MyPartnerUiModel(
    partnerName: String,
    partnerEmail: String
) : SettingsModel() {

    val nameField = QuestionItemState(partnerName, payload = 87)
    val emailField = QuestionItemState(
        partnerEmail,
        hintRes = R.string.partnerEmail,
        payload = 41
    ).apply {
        // The rule returns true for an empty value or one the validator accepts, so a blank
        // partner email passes.
        visibilityRule = {
            value.isEmpty() || EmailValidator().isValidEmail(value)
        }
    }

    private val isBusyState = mutableStateOf(false)

    var isBusy: Boolean
        get() = isBusyState.value
        set(value) { isBusyState.value = value }
}
