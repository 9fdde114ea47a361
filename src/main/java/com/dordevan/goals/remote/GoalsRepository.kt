/*
 * Turns fetched goal values into a flat list of headline and entry items, and sends edited values
 * back. Reads go through GoalsRestService inside NetworkUtils.fetchData. Writes fill an
 * UpdatableBuilder and pass it to OviaRestService through NetworkUtils.updateData. Type 103 values
 * are stored as absolute numbers but shown relative to the pre-pregnancy weight in AppPreferences,
 * so reads subtract that weight and saves add it back.
 */
package com.dordevan.goals.remote

import com.dordevan.goals.model.GoalItem
import com.dordevan.goals.model.Goals
import com.dordevan.goals.model.GoalsModel
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.SubtypeLogger
import com.britezo.ovia.viewmodel.QuestionItemState
import java.time.LocalDateTime
import kotlinx.collections.immutable.toPersistentList
import com.britezo.pregnancy.R
import app.main.AppPreferences

class GoalsRepository(
    private val oviaRestService: OviaRestService,
    private val goalsRestService: GoalsRestService,
    private val config: AppPreferences
) {
    /**
     * Maps one fetched Data to an editable entry. The goal type picks the icon and the slider
     * bounds, and for 104 and 106 the Data type narrows the icon further. Unknown goal types and
     * unknown 104 properties throw, while unknown 106 properties are logged and get icon -1.
     */
    private fun buildEntry(data: Data, goalType: Int): GoalItem.GoalEntry {
        val property = data.type
        var value = data.intValue

        val icon: Int
        val min: Int
        val max: Int
        val steps: Int
        when (goalType) {
            103 -> {
                // stored as an absolute value, shown relative to the configured weight
                value -= config.getPrePregnancyWeight().toInt()

                icon = R.string.ic_goal_gain_daily
                val isMetric = config.weightMeasureUnits.isMetric
                // Imperial bounds are double the metric ones. Steps are max - min - 1 here and for
                // most types, e.g. metric 25 - 5 - 1 = 19.
                max = if (isMetric) 25 else 50
                steps = if (isMetric) 19 else 39
                min = if (isMetric) 5 else 10
            }
            104 -> {
                when (property) {
                    1 -> {
                        icon = R.string.ic_goal_water_small_daily
                        // Follows the usual rule: 21 - 0 - 1 = 20 steps.
                        max = 21
                        steps = 20
                    }
                    2 -> {
                        icon = R.string.ic_goal_water_medium_daily
                        max = 120
                        steps = 119
                    }
                    3 -> {
                        icon = R.string.ic_goal_water_large_daily
                        max = 20000
                        // This is the one case where steps do not follow max - min - 1.
                        steps = 199
                    }
                    else -> throw RuntimeException("Property $property not handled")
                }
                min = 0
            }
            // Movement also follows the rule, 12 - 6 - 1 = 5.
            105 -> {
                icon = R.string.ic_goal_movement_daily
                steps = 5
                max = 12
                min = 6
            }
            106 -> {
                if (property == 1) {
                    icon = R.string.ic_goal_appetite_daily
                } else {
                    icon = when (property) {
                        4 -> R.string.ic_goal_cravings_daily
                        5 -> R.string.ic_goal_nausea_daily
                        6 -> R.string.ic_goal_constipation_daily
                        7 -> R.string.ic_goal_diarrhea_daily
                        8 -> R.string.ic_goal_heartburn_daily
                        else -> {
                            SubtypeLogger.logUnhandled(property)
                            -1
                        }
                    }
                }

                // 10 - 0 - 1 = 9 steps for every appetite property.
                min = 0
                max = 10
                steps = 9
            }
            else -> throw RuntimeException("Property $property not handled")
        }
        // The value is wrapped in a QuestionItemState so it can be changed in place later:
        // updateGoal overwrites it and saveGoals reads it back.
        return GoalItem.GoalEntry(goalType, property, icon, QuestionItemState(value), min, max, steps)
    }

    /**
     * Adds one Goal headline before the first entry, then one GoalEntry per Data. An empty list
     * adds nothing, not even the headline.
     */
    private fun buildEntries(goalType: Int, entries: List<Data>): List<GoalItem> {
        val goalEntries = mutableListOf<GoalItem>()
        entries.forEachIndexed { index, entry ->
            if (index == 0) {
                val headlineRes = getHeadlineRes(goalType)
                goalEntries.add(GoalItem.Goal(goalType, headlineRes))
            }
            goalEntries.add(buildEntry(entry, goalType))
        }

        return goalEntries
    }

    private fun getHeadlineRes(goalType: Int): Int {
        return when (goalType) {
            103 -> R.string.goals_headline_pre_pregnancy_weight
            104 -> R.string.goals_headline_water
            105 -> R.string.goals_headline_baby_movement
            106 -> R.string.goals_headline_appetite
            else -> throw RuntimeException("Property $goalType not handled")
        }
    }

    /**
     * The lambda's result is what fetchData maps the response to.
     */
    suspend fun getGoals() = NetworkUtils.fetchData(goalsRestService::getAllGoalsData) { result ->
        val entries = mutableListOf<GoalItem>()

        // Groups are appended in the order 105, 103, 104, 106, not in numeric order, and this sets
        // the order of the list.
        entries.addAll(buildEntries(105, result.babyMovement))
        entries.addAll(buildEntries(103, result.prePregnancyWeight))
        entries.addAll(buildEntries(104, result.water))
        entries.addAll(buildEntries(106, result.appetite))

        // The unit setting is carried with the list because the 103 bounds depend on it.
        GoalsModel(entries.toPersistentList(), config.weightMeasureUnits)
    }

    /**
     * Deletes a goal by sending a timestamped key-value entry under a fixed key that holds the
     * goal id. The time defaults to now.
     */
    suspend fun resetGoal(goalId: Int, time: LocalDateTime = LocalDateTime.now()) = NetworkUtils.updateData(
        oviaRestService::deleteDataCoroutine,
        UpdatableBuilder.Builder(time)
            .addTimestampKeyValueProperty("1056", goalId.toString(), 1, true)
    )

    /**
     * Builds all changes into one request, grouped by goal type.
     */
    suspend fun saveGoals(goals: List<GoalItem.GoalEntry>, time: LocalDateTime = LocalDateTime.now()) {
        val builder = UpdatableBuilder.Builder(time)

        val propertiesMap = goals.groupBy(GoalItem.GoalEntry::goalType)
        for ((type, entries) in propertiesMap) {
            // A type with one entry is sent as a plain integer. A type with several entries, such
            // as water with properties 1, 2 and 3, becomes one mapped property {"1": v1, "2": v2,
            // "3": v3}.
            if (entries.size == 1) {
                val goal = entries.first()
                var value = goal.state.value.toInt()
                // Undoes the subtraction in buildEntry. For example, a shown value of 12 with a
                // weight of 60.7 truncates to 60 and saves 72.
                if (type == 103) {
                    value += config.getPrePregnancyWeight().toInt()
                }
                builder.addBasicTimestampProperty(type, value)
            } else {
                val valuesMap = entries.associate { goal ->
                    goal.property.toString() to goal.state.value
                }
                builder.addTimestampMappedProperty(type.toString(), valuesMap, true)
            }
        }
        NetworkUtils.updateData(oviaRestService::updateDataCoroutine, builder)
    }

    /**
     * Refetches one goal type and writes the fresh values into the matching entries' state in
     * place. A Data item with no entry of the same property is ignored, and an entry with no Data
     * keeps its current value.
     */
    suspend fun updateGoal(goalType: Int, goals: List<GoalItem.GoalEntry>) {
        NetworkUtils.fetchData({
            goalsRestService.getGoalData(goalType)
        }) { result ->
            result.data.forEach { data ->
                var value = data.intValue
                // Uses the same relative weight conversion as buildEntry, so the values shown stay
                // consistent.
                if (goalType == 103) {
                    value -= config.getPrePregnancyWeight().toInt()
                }
                val goal = goals.firstOrNull { it.property == data.type }
                goal?.state?.value = value
            }
        }
    }

    companion object
}
