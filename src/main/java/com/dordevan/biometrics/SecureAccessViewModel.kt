/*
 * Turns biometric capability into screen content: updateBiometricState publishes the enabled or
 * disabled state instance through mutableState, and onError passes every error to
 * ExceptionReporter.
 */
package com.dordevan.biometrics

import app.main.AppPreferences
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState

class SecureAccessViewModel(val config: AppPreferences) : AbstractViewModel() {

    override fun onError(e: Exception, errorType: BaseErrorType?) {
        ExceptionReporter.report(e)
    }

    fun updateBiometricState(biometricCapable: Boolean) {
        if (biometricCapable) {
            mutableState.value = ScreenState.ContentState(BiometricsEnabledState.instance)
        } else {
            mutableState.value = ScreenState.ContentState(BiometricsDisabledState.instance)
        }
    }
}
