package com.dordevan.healthplan.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.healthplan.HealthPlanStrings
import com.britezo.ovia.viewmodel.FormField

/**
 * The compliance answers of the health-plan flow as form fields: the terms (must be accepted),
 * the HIPAA opt-in (free), the data-sharing choice (-1 means none chosen yet) and the secure
 * unlock (must be on where the partner requires it).
 */
class ComplianceDataUi(
    termsAccepted: Boolean,
    hipaaOptIn: Boolean? = null,
    enterpriseDataSharingType: Int? = null,
    pinEnabled: Boolean = false,
) {
    val terms: FormField<Boolean> = FormField(
        termsAccepted,
        nameRes = HealthPlanStrings.terms,
        contentDescriptionRes = HealthPlanStrings.termsDescription
    ).apply { setValidator { value } }

    val hipaaOptIn: FormField<Boolean?> = FormField(hipaaOptIn)

    val enterpriseDataSharingType: FormField<Int?> = FormField(
        enterpriseDataSharingType,
        nameRes = HealthPlanStrings.sharingType,
        contentDescriptionRes = HealthPlanStrings.sharingTypeDescription
    ).apply { setValidator { value != -1 } }

    val pin: FormField<Boolean> = FormField(
        pinEnabled,
        nameRes = HealthPlanStrings.pin,
        contentDescriptionRes = HealthPlanStrings.pinDescription
    ).apply { setValidator { value } }

    /** The view model's name for the HIPAA opt-in. */
    val hipaa: FormField<Boolean?> get() = hipaaOptIn

    /** The view model's name for the data-sharing choice. */
    val dataSharing: FormField<Int?> get() = enterpriseDataSharingType

    val fields: List<FormField<*>>
        get() = listOf(terms, hipaaOptIn, enterpriseDataSharingType, pin)

    /** The error strings last shown; Compose state so the form redraws when it is replaced. */
    var errors: List<Int> by mutableStateOf(emptyList())

    fun hasErrors(): Boolean = fields.any { it.hasError }
}
