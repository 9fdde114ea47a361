/*
 * Wraps the baby count, nickname and sex in InputFields, each with a binding id. Only the nickname
 * has an error message.
 */
package com.dordevan.pregnancy.ui.fragment.profile.mybaby

import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.InputField
import resources.R

class MyBabyModel(
    babiesCount: BabiesCount,
    babyNickname: String,
    babySex: Gender
) : SettingsInputModel() {

    val babiesCount: InputField<BabiesCount> = InputField(
        babiesCount,
        bindingId = 90
    )

    val babyNickname: InputField<String> = InputField(
        babyNickname,
        errorMessage = R.string.baby_nickname_error,
        bindingId = 88
    ).also {
        // The nickname is validated again on every change, so its error state follows the text as
        // it is typed.
        it.setOnValueChangedListener(it::validate)
    }

    val babySex: InputField<Gender> = InputField(
        babySex,
        bindingId = 89
    )
}
