/*
 * Holds the state behind a pregnancy-tracking settings form: a tracking toggle plus five question
 * items (height, weight, due-date method, due date, nickname), each a QuestionItemState given a
 * rule in init. Callers read the items through getters and switch tracking with
 * setTrackingEnabled.
 */
package com.dordevan.profile.fertility.trackpregnancy

import androidx.compose.runtime.mutableStateOf
import app.validation.NoAngleBracketsValidator
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

class TrackPregnancyModel(
    private val heightUnits: Units,
    private val weightUnits: Units
) : SettingsModel() {

    /**
     * Compose state starting false, so composables reading it recompose when setTrackingEnabled
     * changes it.
     */
    private val trackingEnabled = mutableStateOf(false)

    // -1 marks a height or weight that has not been entered yet
    private val height =
        QuestionItemState(
            -1f,
            false,
            R.string.heightTitle,
            R.string.heightHint,
            "86"
        )

    private val weight =
        QuestionItemState(
            -1f,
            false,
            R.string.weightTitle,
            R.string.weightHint,
            "85"
        )

    /**
     * Null means no due-date method is chosen yet.
     */
    private val dueDateMethod =
        QuestionItemState<DueDateMethod?>(
            null,
            false,
            R.string.dueDateMethodTitle,
            R.string.dueDateMethodHint,
            ""
        )

    private val dueDate =
        QuestionItemState(
            "",
            false,
            R.string.dueDateTitle,
            R.string.dueDateHint,
            null
        )

    private val nickname =
        QuestionItemState(
            "",
            false,
            R.string.nicknameTitle,
            R.string.nicknameHint,
            "88"
        )

    /**
     * Each rule is a lambda that reads the item's current value when called, not the value at
     * construction.
     */
    init {
        height.setVisibilityRule { height.value != -1f }
        weight.setVisibilityRule { weight.value != -1f }
        dueDateMethod.setVisibilityRule { dueDateMethod.value != null }
        // Passes when the item is not selected, or is selected with non-empty text; selected with
        // "" fails.
        dueDate.setVisibilityRule { !dueDate.isSelected() || dueDate.value.isNotEmpty() }
        nickname.setVisibilityRule { NoAngleBracketsValidator("").validate(nickname.value) }
    }

    fun getDueDate() = dueDate
    fun getDueDateMethod() = dueDateMethod
    /**
     * A null method makes the left side null, which never equals 296, so this returns false.
     */
    fun isDueDateMethodValid() = dueDateMethod.value?.value == 296

    /**
     * Unlike the other getters, this returns the plain Boolean rather than a state holder.
     */
    fun getTrackingEnabled() = trackingEnabled.value
    fun getHeight() = height
    fun getNickname() = nickname
    fun getWeight() = weight

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled.value = enabled
    }
}
