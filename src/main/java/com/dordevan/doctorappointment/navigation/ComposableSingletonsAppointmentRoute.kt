/*
 * Holds two fixed navigation destination bodies for appointment routes; each ignores its
 * NavBackStackEntry and shows a single screen.
 */
package com.dordevan.doctorappointment.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dordevan.doctorappointment.ui.AppointmentScreen
import com.dordevan.doctorappointment.ui.AppointmentTestsScreen

internal object ComposableSingletonsAppointmentRoute {

    /**
     * Shows the test checklist and takes nothing from the back stack entry.
     */
    val appointmentTestsScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { AppointmentTestsScreen() }

    val appointmentRouteLambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { AppointmentScreen() }

}
