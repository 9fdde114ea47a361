package com.dordevan.goals.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.viewmodel.QuestionItemState

/**
 * One row of the goals screen, as GoalsRepository builds them: a [Goal] header for each goal type,
 * then one [GoalEntry] a property of that type.
 */
sealed class GoalItem {

    /** A goal type's header; [label] is the headline resource that GoalsRepository picks. */
    class Goal(val goalType: Int, val label: Int) : GoalItem() {
        val id: Int
            get() = goalType
        val category: Int
            get() = goalType

        /** True while a reset of this goal runs; the reset button shows progress meanwhile. */
        var isLoading by mutableStateOf(false)
        val resetting: Boolean
            get() = isLoading
    }

    /**
     * One goal property with its slider: [labelRes] is the label resource, [valueState] the shown
     * value, [steps] the slider's steps between [minValue] and [maxValue].
     */
    class GoalEntry(
        val goalType: Int,
        val property: Int,
        val labelRes: Int,
        val valueState: QuestionItemState<Int>,
        val minValue: Int,
        val maxValue: Int,
        val steps: Int,
    ) : GoalItem() {
        val type: Int
            get() = goalType
        val goalId: Int
            get() = goalType
        val state: QuestionItemState<Int>
            get() = valueState

        /** The property id: the slider rounds to hundreds for property 3 (the large water amount). */
        val scale: Int
            get() = property
    }
}
