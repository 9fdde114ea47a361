/*
 * Content state carrying the ready appointment display model for the screen.
 */
package com.dordevan.doctorappointment.viewmodel

import com.dordevan.doctorappointment.data.model.AppointmentUiModel
import com.britezo.ovia.viewmodel.ViewState

sealed interface AppointmentViewState : ViewState {
    data class LoadingComplete(val model: AppointmentUiModel) : AppointmentViewState
}
