package com.dordevan.goals.model

import com.britezo.ovia.model.enums.units.Units
import kotlinx.collections.immutable.PersistentList

/** The goals screen's rows (a header before each goal type's entries) and the weight units. */
class GoalsModel(
    val entries: PersistentList<GoalItem>,
    val units: Units,
) {
    val items: PersistentList<GoalItem>
        get() = entries
}
