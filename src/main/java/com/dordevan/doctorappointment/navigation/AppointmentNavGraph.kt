package com.dordevan.doctorappointment.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

/**
 * The appointment screens as one graph under "appointmentNavRoute": the form ("APPOINTMENT", the
 * start) and its test picker ("TESTS").
 */
fun NavGraphBuilder.appointmentNavGraph() {
    navigation(startDestination = "APPOINTMENT", route = "appointmentNavRoute") {
        composable("APPOINTMENT", content = ComposableSingletonsAppointmentRoute.appointmentRouteLambda1)
        composable("TESTS", content = ComposableSingletonsAppointmentRoute.appointmentTestsScreenLambda)
    }
}
