package com.dordevan.healthplan.data.model

import com.squareup.moshi.JsonClass

/**
 * A partner's eligibility form (field 1146), read by InsurerFormJsonAdapter. The properties below
 * the constructor give the health-plan flow's names for the same keys.
 */
@JsonClass(generateAdapter = true)
class InsurerForm(
    val insurerId: Int = 0,
    val title: String? = null,
    val insurerType: String? = null,
    val subscriberType: String? = null,
    val employerId: Int = 0,
    val showEligibilityForm: Boolean = false,
    val performVerification: Boolean = false,
    val showHipaaToggle: Boolean = false,
    val hipaaFormUrl: String? = null,
    val skipProvisionScreen: Boolean = false,
    val isUnlockRequired: Boolean = false,
    val showEnrollmentCodeField: Boolean = false,
    val showDataSharingField: Boolean = false,
    val dataSharingType: Int? = null,
) {
    /** The partner provisions the account with no compliance screen. */
    val autoProvision: Boolean get() = skipProvisionScreen

    /** A partner that does not verify the member by sign-on sends the user through the stages. */
    val isNonSso: Boolean get() = !performVerification

    val isDataSharingRequired: Boolean get() = showDataSharingField

    val partnerName: String? get() = title

    val isHipaaRequired: Boolean get() = showHipaaToggle

    val partnerId: Int get() = insurerId

    val isPinRequired: Boolean get() = isUnlockRequired
}
