/*
 * Puts an activity behind PIN entry using its lifecycle. Each resume may open PinActivity in mode
 * 1. Each start checks the stored attempt count, and once it drops below one the count is reset
 * and the app forces a logout.
 */
package com.dordevan.biometrics

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.activity.BaseSplashActivity

class PinLockObserver(private val activity: BaseOviaActivity) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        if (shouldRequirePin()) {
            PinActivity.start(
                activity,
                mode = 1,
            )
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (configuration.getPinAttemptsRemaining() < 1) {
            configuration.resetPinAttemptsRemaining()
            BaseApplication.getInstance().forceLogout("unauthorized")
        }
    }

    /**
     * Splash screens and PinActivity itself are excluded, so the PIN screen is never opened again
     * on top of itself when it resumes.
     */
    private fun shouldRequirePin(): Boolean {
        return activity !is BaseSplashActivity && activity !is PinActivity && configuration.needsPinVerification()
    }

    private val configuration: AppPreferences
        get() = BaseApplication.getInstance().preferences
}
