package com.britezo.pregnancy.ui.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The tests chosen for the appointment being edited, shared (activity-scoped) by the older
 * appointment form and its tests step. Holds no value until tests are chosen.
 */
class AppointmentTestsViewModel : ViewModel() {
    private val tests = MutableLiveData<List<Int>>()

    fun tests(): LiveData<List<Int>> = tests

    fun setTests(chosen: List<Int>) {
        tests.value = chosen
    }
}
