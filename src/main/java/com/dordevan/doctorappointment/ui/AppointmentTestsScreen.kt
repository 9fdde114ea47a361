/*
 * Lists every test option as a checkbox with its localized name, and writes each tick straight
 * back into the matching TestSelection.
 */
package com.dordevan.doctorappointment.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.dordevan.branding.theme.LocalActivity
import androidx.compose.foundation.layout.padding
import androidx.lifecycle.ViewModelStoreOwner
import com.dordevan.branding.theme.defaultPadding
import com.dordevan.branding.theme.views.PrimaryCheckBox
import com.dordevan.doctorappointment.data.model.TestSelection
import com.dordevan.doctorappointment.viewmodel.AppointmentViewModel

/**
 * The default view model comes from the current activity's ViewModelStore rather than the
 * navigation entry, so any screen that requests it the same way shares the same tests list.
 */
@Composable
internal fun AppointmentTestsScreen(
    viewModel: AppointmentViewModel = hiltViewModel(LocalActivity.current as ViewModelStoreOwner)
) {
    TestsList(viewModel.tests)
}

@Composable
private fun TestsList(tests: List<TestSelection>) {
    LazyColumn {
        // Each item is a TestSelection. Its nested testType supplies the label resource, and its
        // own isChecked and setChecked hold the tick state.
        items(tests) { testType ->
            PrimaryCheckBox(
                text = stringResource(id = testType.testType.stringRes),
                isChecked = testType.isChecked(),
                modifier = Modifier.padding(horizontal = defaultPadding),
                onCheckedChange = {
                    testType.setChecked(it)
                },
            )
        }
        // Adds defaultPadding of empty space after the last checkbox.
        item {
            Spacer(modifier = Modifier.height(defaultPadding))
        }

    }
}
