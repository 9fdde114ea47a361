/*
 * Backs the start of the health assessment: starting sends a start event to the repository, with
 * gear value "2" for a retake and "1" otherwise, on the view model's coroutine scope, and logs the
 * start screen. Errors handed to onError are only reported, not shown.
 */
package com.dordevan.healthassessment.viewmodel

import androidx.lifecycle.viewModelScope
import analytics.Analytics
import com.dordevan.healthassessment.remote.HealthAssessmentRepository
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.BaseErrorType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
internal class HealthAssessmentIntroViewModel @Inject constructor(
    private val repository: HealthAssessmentRepository
) : AbstractViewModel() {

    override fun onError(e: Exception, error: BaseErrorType?) {
        ExceptionReporter.report(e)
    }

    fun startAssessment(isRetake: Boolean) {
        val gearValue = when {
            isRetake -> "2"
            else -> "1"
        }
        // The screen log below runs at once and does not wait for this launched call.
        viewModelScope.launch {
            safeNetworkCall { repository.logEvent("5381", gearValue = gearValue) }
        }
        Analytics.logScreen("HAstart")
    }
}
