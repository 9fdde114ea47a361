/*
 * Groups the delivery answers of a birth report, each held in its own QuestionItemState with a
 * starting value. It also holds a complications list and the chosen hospital's id and name. At
 * this level only hospitalName is backed by Compose state.
 */
package com.dordevan.cyvalor.data.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.branding.theme.views.DropdownItem
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.pregnancy.model.enums.BirthDeliveryProvider
import com.britezo.pregnancy.model.enums.BirthLocation

/**
 * Default arguments are evaluated on each construction, so every instance gets its own
 * QuestionItemState objects unless callers pass shared ones.
 */
internal class DeliveryDetails(
    val location: QuestionItemState<BirthLocation?> = QuestionItemState(null),
    val state: QuestionItemState<DropdownItem?> = QuestionItemState(null, false),
    val outsideUS: QuestionItemState<Boolean> = QuestionItemState(false, false),
    val providerType: QuestionItemState<BirthDeliveryProvider?> = QuestionItemState(null),
    val providerName: QuestionItemState<String> = QuestionItemState(""),
    val dayAdmitted: QuestionItemState<String> = QuestionItemState(""),
    val dayDischarged: QuestionItemState<String> = QuestionItemState(""),
    val durationHours: QuestionItemState<Int> = QuestionItemState(-1),
    val durationMinutes: QuestionItemState<Int> = QuestionItemState(-1),
    val epidural: QuestionItemState<Boolean?> = QuestionItemState(null),
    val weight: QuestionItemState<Int> = QuestionItemState(-1),
    val birthStory: QuestionItemState<String> = QuestionItemState(""),
    var complications: List<Int> = emptyList()
) {
    /**
     * A plain var, not snapshot state, so changing it does not trigger recomposition the way
     * hospitalName does.
     */
    var hospitalId: Int = -1
    /**
     * This starts empty, and reading it inside a composable subscribes that composable to later
     * assignments.
     */
    var hospitalName by mutableStateOf("")
}
