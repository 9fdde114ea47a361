/*
 * Holds editable profile fields as Compose snapshot state, so composables that read a field
 * recompose when it is written; subclasses add their own fields on top.
 */
package com.dordevan.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

open class BaseProfileState {
    /**
     * These two are plain fields, not snapshot state, so writing them triggers no recomposition.
     */
    var hasAcceptedTerms = false
    var hasCompletedSetup = false
    var nickname by mutableStateOf("")
    var isSubscribed by mutableStateOf(false)
    var ovulationDate by mutableStateOf("")
    var referralSource by mutableStateOf("")
    var birthPlan by mutableStateOf("")
    var medicalNotes by mutableStateOf("")
    var isLoading by mutableStateOf(false)

    var firstName by mutableStateOf("")
    /**
     * Starts at -1 rather than 0 until a value is written.
     */
    var cycleLength by mutableIntStateOf(-1)
    var lastPeriodDate by mutableStateOf("")
    var partnerName by mutableStateOf("")
    var deliveryHospital by mutableStateOf("")
    var babyName by mutableStateOf("")
    var prenatalCareNotes by mutableStateOf("")
    var emergencyContact by mutableStateOf("")
    var isPregnant by mutableStateOf(false)
}
