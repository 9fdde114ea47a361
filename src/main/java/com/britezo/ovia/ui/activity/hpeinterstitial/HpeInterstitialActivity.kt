/*
 * Shows one of four Compose interstitial layouts, chosen by an integer version that the launch
 * helper puts into the starting intent. onCreate copies that extra into version before building
 * content. The layout choice, the screen name passed to the injected launchHealthPlan callback and
 * the analytics type all use that same value. Each layout's primary button goes through
 * startHealthPlan, and each layout's dismiss button goes through onRemindLater, which logs an
 * event and finishes the activity. onResume logs a display event every time the activity comes
 * back to the foreground.
 */
package com.britezo.ovia.ui.activity.hpeinterstitial

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.compose.setContent
import com.britezo.ovia.theme.AppThemeDefaultColors
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.main.AppPreferences
import com.britezo.pregnancy.R

@AndroidEntryPoint
class HpeInterstitialActivity : Hilt_HpeInterstitialActivity() {
    @Inject
    lateinit var config: AppPreferences

    /**
     * Function that startHealthPlan calls with this activity and a screen name; what it opens
     * depends on whoever binds it.
     */
    @Inject
    lateinit var launchHealthPlan: (HpeInterstitialActivity, String) -> Unit

    // 1 = app long, 2 = app short, 3 = ovia long, 4 = ovia pop-up
    private var version = 1

    companion object Launcher {
        /**
         * Any integer is accepted; onCreate turns a missing extra into 1, and values outside 1 to
         * 4 flow through unchanged.
         */
        fun launch(context: Context, version: Int) {
            val intent = Intent(context, HpeInterstitialActivity::class.java)
            intent.putExtra("arg_version", version)
            context.startActivity(intent)
        }
    }

    /**
     * Both setTheme overrides ignore the requested theme and always apply Theme_Pregnancy_NoActionBar,
     * so themes from the manifest or callers have no effect.
     */
    override fun setTheme(theme: Resources.Theme?) {
        super.setTheme(R.style.Theme_Pregnancy_NoActionBar)
    }

    override fun setTheme(resId: Int) {
        super.setTheme(R.style.Theme_Pregnancy_NoActionBar)
    }

    private fun onRemindLater() {
        // Dismissing only logs the event and closes the activity; nothing is written to config
        // here.
        Analytics.logEventWithAttribute("HPERemindLater", "type", analyticsType())
        finish()
    }

    private fun startHealthPlan() {
        // An unknown version such as 7 gives an empty screen name, while the UI still falls back
        // to the app long layout.
        val screen = when (version) {
            1 -> "interstitial_app_long"
            2 -> "interstitial_app_short"
            3 -> "interstitial_ovia_long"
            4 -> "interstitial_ovia_pop_up"
            else -> ""
        }
        launchHealthPlan.invoke(this, screen)
    }

    private fun analyticsType(): String {
        // Same mapping as startHealthPlan, so version 7 logs an empty type attribute.
        return when (version) {
            1 -> "app_long"
            2 -> "app_short"
            3 -> "ovia_long"
            4 -> "ovia_pop_up"
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before setContent and before onResume, since both read version.
        version = intent.getIntExtra("arg_version", 1)

        setContent {
            AppThemeDefaultColors {
                when (version) {
                    1 -> {
                        appBrandedLongHpeInterstitial(
                            onStartHealthPlanEnrollment = { startHealthPlan() },
                            onRemindLater = { onRemindLater() }
                        )
                    }

                    2 -> {
                        appBrandedShortHpeInterstitial(
                            onStartHealthPlanEnrollment = { startHealthPlan() },
                            onRemindLater = { onRemindLater() }
                        )
                    }

                    4 -> {
                        oviaBrandedShortInterstitial(
                            onStartHealthPlanEnrollment = { startHealthPlan() },
                            onRemindLater = { onRemindLater() }
                        )
                    }

                    // This layout's primary action is named onCompleteProfile but still calls
                    // startHealthPlan.
                    3 -> {
                        OviaBrandedLongHpeInterstitial(
                            onCompleteProfile = { startHealthPlan() },
                            onRemindLater = { onRemindLater() }
                        )
                    }

                    else -> appBrandedLongHpeInterstitial(
                        onStartHealthPlanEnrollment = { startHealthPlan() },
                        onRemindLater = { onRemindLater() }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the launched screen logs another display.
        Analytics.logEventWithAttribute("HPEInterstitialDisplayed", "type", analyticsType())

        // The counter is read but not changed here; once it reaches 10, each resume also logs the
        // completion screen.
        if (config.hpeInterstitialShows >= 10) {
            Analytics.logScreen("HPEInterstitialComplete")
        }
    }
}
