package app.feature.rules

import app.main.AppPreferences
import config.RemoteConfig
import com.britezo.ovia.utils.AppUtils

/**
 * Page rule for when an hpe page should be displayed.
 */
class HpePageRule(
    private val firebaseRemoteConfig: RemoteConfig,
    private val configuration: AppPreferences
) : PageRule() {
    override val pageName = "hpe_page"
    /**
     * All three must hold, so the rule turns off once the form is submitted.
     */
    override fun isActive(): Boolean = AppUtils.isUsUser(configuration) && firebaseRemoteConfig.isHpeEnabled &&
            !configuration.isHpeFormSubmittedDefaultTrue
}
