/*
 * Holds the country and US state the privacy screen was built for, and wraps each of the three
 * opt-out flags in its own QuestionItemState seeded from the constructor argument.
 */
package com.britezo.ovia.ui.fragment.settings.privacy

import com.britezo.ovia.model.enums.USState
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

class PrivacySettingsState(
    val country: String,
    val state: USState,
    isDisclosureToggle: Boolean,
    isSaleOptedOut: Boolean,
    isAdsOptedOut: Boolean,
) : SettingsModel() {
    val disclosureToggle = QuestionItemState(isDisclosureToggle)
    val saleOptOutToggle = QuestionItemState(isSaleOptedOut)
    val adsOptOutToggle = QuestionItemState(isAdsOptedOut)
}
