/*
 * A debug screen with one text field for the custom issue fields sent with a support chat. The
 * field starts from preferences.helpshiftFields. Each keystroke writes both the Compose state and
 * the preference, so the stored text matches the shown text and nothing has to be saved on
 * leaving. preferences is lateinit and must be injected before ComposableContent runs.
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
 * Written for the build from HelpshiftIssueFieldsFragmentFields, HelpshiftIssueFieldsHiltBase and
 * HelpshiftIssueFieldsInjector: a debug screen that edits the custom issue fields sent with a
 * support chat, kept in the preferences as they are typed.
 */
class DebugHelpshiftIssueFieldsFragment : HelpshiftIssueFieldsHiltBase() {

    lateinit var preferences: AppPreferences

    override fun getScreenName(): String = "DebugHelpshiftIssueFieldsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ?. call skips the title when the fragment has no activity.
        activity?.title = "Helpshift issue fields"
    }

    @Composable
    override fun ComposableContent() {
        // remember keeps one state across recompositions; the preference is read only when that
        // state is first created.
        var fields by remember { mutableStateOf(preferences.helpshiftFields) }
        Column(modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())) {
            // Updating the state redraws the field, and the preference write stores each edit at
            // once, with no check of its format.
            TextField(
                value = fields,
                onValueChange = {
                    fields = it
                    preferences.helpshiftFields = it
                },
                label = { Text(text = "Issue fields") },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
