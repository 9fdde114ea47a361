package com.dordevan.adloader.utils

import adloader.AdLoaderService
import ads.targeting.GlomStatusTarget
import app.main.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Written for the build (missing in the first commit): keeps the user's glom status (the "c107"
 * ad targeting value, 1..6) in the preferences, where ad targeting and support read it.
 */
object GlomStatusUtil {
    /**
     * Fetches the ad configuration in [scope] and stores its glom status; a failed request or a
     * missing or non-numeric value leaves the stored status as it was.
     */
    @JvmStatic
    fun trackGlometricsStatus(scope: CoroutineScope, adLoaderService: AdLoaderService) {
        scope.launch {
            try {
                val status = GlomStatusTarget().resolve(adLoaderService.getAdManagerInfo())?.toIntOrNull()
                if (status != null) {
                    BaseApplication.getInstance().preferences.glomStatus = status
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
