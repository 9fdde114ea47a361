package com.dordevan.profile.remote.model

import com.dordevan.profile.healthconditions.HealthConditionItem

/** The body of latest_value/1137: the special (health) conditions the user can have. */
class ResponseSpecialConditions(val specialConditions: List<SpecialCondition> = emptyList())

/** One condition: its id, its name and whether the user has it. */
class SpecialCondition(val id: Int, val name: String, val isChecked: Boolean) {
    /** The condition as the health conditions screen lists it. */
    val code: HealthConditionItem
        get() = HealthConditionItem(id, name, isChecked)
}
