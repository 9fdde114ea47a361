package com.dordevan.healthplan.data.model.ui

import com.britezo.ovia.ui.view.compose.InsuranceDetailsUi

/** The health plan landing page's content: the partner coverage and the member's insurance details. */
class HealthPlanUiModel(
    val coverage: PartnerAssociationUiModel,
    val details: InsuranceDetailsUi,
)
