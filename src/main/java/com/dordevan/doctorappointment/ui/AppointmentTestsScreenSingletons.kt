/*
 * Holds a reusable composable list-item lambda that draws a full-width primary button. The button
 * is labelled from the appointment tests string resource and padded with the theme's sizes, and
 * pressing it pops the current destination off the navigation back stack.
 */
package com.dordevan.doctorappointment.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.localNavController
import com.dordevan.branding.theme.views.PrimaryButton
import resources.R

internal object AppointmentTestsScreenSingletons {
    /**
     * Stored once in the object, so each caller gets the same lambda instance; the nav controller
     * is read when the item composes.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        val navController = localNavController().current
        PrimaryButton(
            stringResource(R.string.appointment_tests_button),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Sizes.horizontalPadding(),
                    top = Sizes.topPadding(),
                    end = Sizes.horizontalPadding(),
                    bottom = Sizes.bottomPadding()
                ),
            onClick = { navController.popBackStack() }
        )
    }
}
