/*
 * Wraps the baby's count, nickname and sex as question items for the settings input screen.
 * Payloads 88 to 90 serve as question ids, which MyBabyViewModel.formatValue matches by key.
 */
package com.dordevan.profile.pregnancy.mybaby

import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.pregnancy.R

class MyBabyModel(
    babiesCount: BabiesCount,
    babyNickname: String,
    babySex: Gender
) : SettingsModel() {
    val babiesCount: QuestionItemState<BabiesCount> =
        QuestionItemState(babiesCount, payload = 90)

    val babyNickname: QuestionItemState<String> =
        QuestionItemState(
            babyNickname,
            errorRes = R.string.b_annot_please_enter_valid_nickname,
            payload = 88
        ).apply {
            // The nickname passes only when it is not blank. MyBabyViewModel.canSave checks this
            // rule before saving, so errorRes applies to blank input.
            visibilityRule = { value.isNotBlank() }
        }

    val babySex: QuestionItemState<Gender> =
        QuestionItemState(babySex, payload = 89)
}
