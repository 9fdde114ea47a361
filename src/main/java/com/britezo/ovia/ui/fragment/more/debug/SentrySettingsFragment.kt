/*
 * A debug screen that shows this install's crash report id and edits a custom tag kept in the
 * preferences. The tag field starts from preferences.sentryCustomTag. Each keystroke writes both
 * the Compose state and the preference, so the stored tag matches the shown one with no separate
 * save. preferences is lateinit and must be injected before ComposableContent runs.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.main.AppPreferences
import com.dordevan.branding.theme.Sizes

/**
 * Written for the build from SentrySettingsFragmentFields, SentrySettingsHiltBase and
 * SentrySettingsInjector: a debug screen that shows this install's crash report id and edits the
 * custom tag sent with crash reports.
 */
class SentrySettingsFragment : SentrySettingsHiltBase() {

    lateinit var preferences: AppPreferences

    override fun getScreenName(): String = "SentrySettingsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ?. call skips the title when the fragment has no activity.
        activity?.title = "Sentry settings"
    }

    @Composable
    override fun ComposableContent() {
        // remember keeps the tag state across recompositions; the preference is read only when
        // that state is first created.
        var tag by remember { mutableStateOf(preferences.sentryCustomTag) }
        Column(modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())) {
            // The id is read from the preferences each time this text composes, not held in
            // Compose state.
            Text(text = "Sentry id: ${preferences.orCreateSentryId}")
            // Every edit updates the shown text and stores the tag at once, with no check of its
            // content.
            TextField(
                value = tag,
                onValueChange = {
                    tag = it
                    preferences.sentryCustomTag = it
                },
                label = { Text(text = "Custom tag") },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
