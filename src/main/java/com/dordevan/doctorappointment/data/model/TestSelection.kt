/*
 * Pairs a test type with a checked flag held in Compose state, so composables reading isChecked
 * recompose when setChecked changes it.
 */
package com.dordevan.doctorappointment.data.model

import androidx.compose.runtime.mutableStateOf

import com.dordevan.doctorappointment.data.enums.TestType

/**
 * UI model for test selection in appointments.
 */
class TestSelection(
    val testType: TestType,
    checked: Boolean
) {
    private val checked = mutableStateOf(checked)

    fun isChecked() = checked.value
    fun setChecked(value: Boolean) {
        checked.value = value
    }
}
