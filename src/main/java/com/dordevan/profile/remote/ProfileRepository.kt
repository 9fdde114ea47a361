/*
 * Gives the profile screens access to remote data through two REST services. Reads go through
 * NetworkUtils.fetchData, which takes one lambda that makes the call and one that maps the
 * response body. Writes fill an UpdatableBuilder with properties keyed by string ids and send it
 * with NetworkUtils.updateData to updateDataCoroutine. loadPregnancyData returns nothing and
 * instead fills the TrackPregnancyModel it is given. updateFertilityGoal also changes a preference
 * before it sends its update.
 */
package com.dordevan.profile.remote

import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.ImmutableList
import com.dordevan.profile.fertility.trackpregnancy.TrackPregnancyModel
import com.dordevan.profile.healthconditions.HealthConditionItem
import com.dordevan.profile.remote.model.ResponseSpecialConditions
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.AppUtils
import app.main.AppPreferences
import app.util.parseLocalDate
import app.util.reformatDate
import app.util.toInt
import java.time.LocalDateTime

class ProfileRepository(
    private val oviaRestService: OviaRestService,
    private val profileRestService: ProfileRestService,
    private val configuration: AppPreferences
) : OviaRepository(oviaRestService) {

    /**
     * Returns the string value of the first data entry of the first returned item. If there is no
     * item, no data or a null value, it returns an empty string.
     */
    suspend fun fetchLmpDate() = NetworkUtils.fetchData(
        { oviaRestService.getLatestValueCoroutine("1205") },
        { body -> body.firstOrNull()?.data?.firstOrNull()?.stringValue ?: "" }
    )

    /**
     * Maps each special condition to its code, in response order, as an immutable list. Like
     * getHealthConditionsCount, it makes its own request.
     */
    suspend fun getHealthConditions() = NetworkUtils.fetchData({
            profileRestService.getSpecialConditions()
        },
            { body: ResponseSpecialConditions ->
                body.specialConditions.map {
                    it.code
                }.toImmutableList()
            }
        )

    /**
     * Counts only the checked conditions, so an empty list or a list with none checked gives zero.
     */
    suspend fun getHealthConditionsCount() = NetworkUtils.fetchData({
            profileRestService.getSpecialConditions()
        },
            { body: ResponseSpecialConditions ->
                body.specialConditions.count { it.isChecked }
            }
        )

    /**
     * One request fetches all four properties. For each property only the last data entry is read,
     * and an empty data list would make last() throw NoSuchElementException. Properties that are
     * not matched fall through to the empty else branch and are ignored.
     */
    suspend fun loadPregnancyData(model: TrackPregnancyModel) {
        NetworkUtils.fetchData({
            // due date, nickname, weight, height
            oviaRestService.getLatestValueCoroutine(AppUtils.joinIntegers(
                1060,
                88,
                85,
                86
            )!!)
        }, { body ->
            body.forEach { item ->
                when (item.property) {
                    85 -> {
                        model.getWeight().value = item.data.last().doubleValue.toFloat()
                    }
                    86 -> {
                        model.getHeight().value = item.data.last().doubleValue.toFloat()
                    }
                    // The due date is kept in two forms: the display text, reformatted from
                    // "yyyy-MM-dd" to "MMMM dd, yyyy", and the payload, parsed as a LocalDate. It
                    // is marked as selected and its method is set to estimated.
                    1060 -> {
                        val date = item.data.last().stringValue
                        model.getDueDateMethod().value = DueDateMethod.DUE_DATE_ESTIMATED
                        model.getDueDate().value = date.reformatDate(
                            "yyyy-MM-dd",
                            "MMMM dd, yyyy"
                        )
                        model.getDueDate().setPayload(date.parseLocalDate(
                            "yyyy-MM-dd"
                        ))
                        model.getDueDate().setSelected(true)
                    }
                    88 -> {
                        model.getNickname().value = item.data.last().stringValue
                    }
                    else -> {
                    }
                }
            }
        })
    }

    suspend fun updateFertilityGoal(
        fertilityGoal: FertilityGoal,
        timeTTC: TimeTTC,
        isPeriodExpecting: Boolean,
        date: LocalDateTime = LocalDateTime.now()
    ) {
        // The date defaults to now and serves as the builder's timestamp for all three properties.
        val model = UpdatableBuilder.Builder(date)
        // Goal is 0 for TRYING_TO_CONCEIVE and 1 for any other goal except TRACKING_MY_CYCLE,
        // which takes the toInt of the negated isPeriodExpecting.
        val goal = when (fertilityGoal) {
            FertilityGoal.TRYING_TO_CONCEIVE -> 0
            FertilityGoal.TRACKING_MY_CYCLE -> (!isPeriodExpecting).toInt()
            else -> 1
        }
        // Fertility content is hidden exactly when goal is 1, and this is set before the network
        // update runs.
        configuration.setHideFertilityContent(goal == 1)
        model.addBasicTimestampProperty(
            "295",
            fertilityGoal.value
        )
        model.addBasicTimestampProperty(
            "110",
            timeTTC.value
        )
        model.addBasicTimestampProperty(
            "162",
            goal
        )
        NetworkUtils.updateData(oviaRestService::updateDataCoroutine, model)
    }

    suspend fun updateHealthConditions(healthConditions: ImmutableList<HealthConditionItem>) {
        val model = UpdatableBuilder.Builder()
        // Keys are the condition ids as strings and values are isChecked converted with toInt. If
        // two conditions share an id, associate keeps the later one.
        val map = healthConditions.associate { condition: HealthConditionItem ->
            val value: String = condition.id.toString()
            value to condition.isChecked.toInt()
        }
        // The whole map is sent as one mapped property under "148". This builder gets no date,
        // unlike the one in updateFertilityGoal.
        model.addTimestampMappedProperty("148", map, false)
        NetworkUtils.updateData(oviaRestService::updateDataCoroutine, model)
    }


}
