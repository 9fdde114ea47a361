package com.dordevan.minuteclinic

/** What MinuteClinicPresenter asks of its screen (MinuteClinicActivity). */
interface MinuteClinicView {
    fun showError(titleId: Int, messageId: Int)

    fun showPatientDetails()

    fun showConfirmation(isHoldInLine: Boolean, confirmationCode: String, appointmentTime: String?)

    fun showPickATime()
}
