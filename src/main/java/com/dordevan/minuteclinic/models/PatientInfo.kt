package com.dordevan.minuteclinic.models

/** What the patient details form collects for a visit. dateOfBirth is MM/dd/yyyy. */
data class PatientInfo(
    val firstName: String,
    val lastName: String,
    val dateOfBirth: String,
    val sex: String,
    val email: String,
    val phone: String,
    val zipCode: String,
    val isMobile: Boolean,
    val consentedToTexts: Boolean,
)
