package com.britezo.ovia.ui.fragment.settings.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.FragmentActivity

/**
 * Written for the build (missing in the first commit): what a settings input screen shows once a
 * save returned. A saved screen closes (as a back press); after a failed save the form stays.
 */
@Composable
fun SettingsViews(isSuccess: Boolean, activity: FragmentActivity, content: @Composable () -> Unit) {
    LaunchedEffect(isSuccess) {
        if (isSuccess) activity.onBackPressedDispatcher.onBackPressed()
    }
    content()
}
