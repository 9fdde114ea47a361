/*
 * A debug screen that shows the stored app launch count and whether inAppReviewPeriods would ask
 * for an in-app review at that count. The count lives in the injected preferences. The screen
 * copies it into Compose state, and after each button writes the preference it reads the value
 * back, so the text matches what is stored. Both lateinit fields must be set before
 * ComposableContent runs.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.main.AppPreferences
import com.britezo.ovia.timeline.datasource.InAppReviewPeriods
import com.dordevan.branding.theme.Sizes

/**
 * Written for the build from AppLaunchTrackerFragmentFields, AppLaunchTrackerHiltBase and
 * AppLaunchTrackerInjector: a debug screen that shows the recorded app launches, lets them be added
 * or cleared, and tells whether that count asks for the in-app review.
 */
class AppLaunchTrackerFragment : AppLaunchTrackerHiltBase() {

    lateinit var preferences: AppPreferences

    lateinit var inAppReviewPeriods: InAppReviewPeriods

    override fun getScreenName(): String = "AppLaunchTrackerFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.title = "App launch tracker"
    }

    @Composable
    override fun ComposableContent() {
        // remember reads the preference only when this content enters composition. Later changes
        // made elsewhere don't show until then.
        var launches by remember { mutableStateOf(preferences.appLaunchCount) }
        Column(modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())) {
            Text(text = "App launches: $launches")
            // Recomputed on each recomposition, so it follows the count as the buttons change it.
            Text(text = "In-app review: ${inAppReviewPeriods.shouldLaunchInAppReview(launches)}")
            // Reading the value back after the write keeps the shown count equal to the stored
            // one, e.g. 4 becomes 5 in both.
            Button(onClick = {
                preferences.appLaunchCount = launches + 1
                launches = preferences.appLaunchCount
            }) {
                Text(text = "Add a launch")
            }
            // Resets the stored count to 0 and shows it.
            Button(onClick = {
                preferences.appLaunchCount = 0
                launches = preferences.appLaunchCount
            }) {
                Text(text = "Clear launches")
            }
        }
    }
}
