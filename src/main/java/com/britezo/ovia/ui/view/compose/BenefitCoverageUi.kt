package com.britezo.ovia.ui.view.compose

/**
 * The member details the benefit coverage form shows, as read from the wallet enrollment form.
 */
data class BenefitCoverageUi(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val dob: String = "",
    val mobileNumber: String = "",
)
