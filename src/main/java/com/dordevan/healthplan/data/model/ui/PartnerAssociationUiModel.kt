package com.dordevan.healthplan.data.model.ui

/**
 * The partner the user is enrolled with and the enrollment date as shown.
 */
class PartnerAssociationUiModel(
    val partnerName: String,
    val enrollDate: String,
)
