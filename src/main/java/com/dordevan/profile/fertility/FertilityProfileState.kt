/*
 * Extends the base profile state with fertility-tracking fields, each holding a neutral default
 * until FertilityProfileViewModel.populateState overwrites it from app preferences. Every field
 * here is snapshot state, so writes notify the composables reading it.
 */
package com.dordevan.profile.fertility

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.fentavia.model.FentaViaMethod
import com.dordevan.profile.BaseProfileState
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.model.enums.FertilityGoal

class FertilityProfileState : BaseProfileState() {
    var goal by mutableStateOf(FertilityGoal.TRYING_TO_CONCEIVE)
    var trackingEnabled by mutableStateOf(true)
    var timeTtc by mutableStateOf(TimeTTC.JUST_STARTED)
    /**
     * Null until the view model fills it from getFentaViaMethod.
     */
    var fentaViaMethod: FentaViaMethod? by mutableStateOf(null)
    var cycleType by mutableStateOf(CycleType.REGULAR)
    /**
     * populateState fills these from config.cycleLength and config.periodLength; -1 holds until
     * then.
     */
    var cycleDay by mutableIntStateOf(-1)
    var periodDay by mutableIntStateOf(-1)
    var postpartumDeliveryDate by mutableStateOf("")
    var deliveryType by mutableStateOf(DeliveryType.UNSPECIFIED)
    var trackPeriod by mutableStateOf(TrackPeriod.UNSPECIFIED)

    /**
     * Separate from the inherited isLoading; in the view model, only onError is shown writing it,
     * and it sets it to false.
     */
    internal var isLoadingFlag by mutableStateOf(false)
}
