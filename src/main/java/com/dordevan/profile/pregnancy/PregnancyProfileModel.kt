/*
 * Holds the pregnancy profile's editable values in Compose snapshot state, so composables that
 * read a property are recomposed when it is written. Each public property only reads or writes its
 * private state holder, and PregnancyProfileViewModel fills them from preferences in
 * populateState.
 */
package com.dordevan.profile.pregnancy

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.dordevan.profile.BaseProfileState
import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.model.enums.units.Units

class PregnancyProfileModel : BaseProfileState() {
    /**
     * Both unit systems start as IMPERIAL until populateState copies the stored units.
     */
    private val heightUnitsState = mutableStateOf(Units.IMPERIAL)
    private val weightUnitsState = mutableStateOf(Units.IMPERIAL)

    /**
     * Height and weight start at -1f, and dueDate and nickname start empty, until populateState
     * overwrites them.
     */
    private val heightState = mutableFloatStateOf(-1f)
    private val weightState = mutableFloatStateOf(-1f)
    private val dueDateState = mutableStateOf("")
    private val babiesCountState = mutableStateOf(BabiesCount.UNKNOWN)
    private val babyNicknameState = mutableStateOf("")
    private val babyGenderState = mutableStateOf(Gender.UNKNOWN)

    var heightUnits: Units
        set(value) { heightUnitsState.value = value }
        get() = heightUnitsState.value
    var weightUnits: Units
        set(value) { weightUnitsState.value = value }
        get() = weightUnitsState.value
    var height: Float
        set(value) { heightState.floatValue = value }
        get() = heightState.floatValue
    var weight: Float
        set(value) { weightState.floatValue = value }
        get() = weightState.floatValue
    var dueDate: String
        set(value) { dueDateState.value = value }
        get() = dueDateState.value
    var babiesCount: BabiesCount
        set(value) { babiesCountState.value = value }
        get() = babiesCountState.value
    var babyNickname: String
        set(value) { babyNicknameState.value = value }
        get() = babyNicknameState.value
    var babyGender: Gender
        set(value) { babyGenderState.value = value }
        get() = babyGenderState.value
}
