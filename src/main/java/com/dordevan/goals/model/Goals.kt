package com.dordevan.goals.model

import com.britezo.ovia.domain.model.Data
import com.squareup.moshi.Json

/**
 * The answer of latest_value for the goal types (GoalsApi): one list of values a type, keyed by
 * the type's id. A request for one type fills only that type's list.
 */
class Goals(
    @Json(name = "103")
    val prePregnancyWeight: List<Data> = emptyList(),
    @Json(name = "104")
    val water: List<Data> = emptyList(),
    @Json(name = "105")
    val babyMovement: List<Data> = emptyList(),
    @Json(name = "106")
    val appetite: List<Data> = emptyList(),
) {
    /** Every value of the answer, whatever its type (GoalsRepository.updateGoal asks for one type). */
    val data: List<Data>
        get() = prePregnancyWeight + water + babyMovement + appetite
}
