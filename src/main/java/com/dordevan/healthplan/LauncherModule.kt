/*
 * Builds a launcher lambda that, given a context and source label, starts the health plan screen
 * with the supplied preferences.
 */
package com.dordevan.healthplan

import android.content.Context
import app.main.AppPreferences

class LauncherModule {
    fun createLauncher(configuration: AppPreferences): (Context, String) -> Unit = { context, source ->
        context.startActivity(HealthPlanFragment.createLaunchIntent(context, configuration, source))
    }
}
