package com.britezo.ovia.ui.view.compose

/** The member's insurance and contact details as the health plan landing page shows them. */
data class InsuranceDetailsUi(
    val insuranceName: String,
    val state: String,
    val employer: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
)
