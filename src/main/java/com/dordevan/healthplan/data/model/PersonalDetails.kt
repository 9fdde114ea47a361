/*
 * Holds the personal details read from field 1197, with every key optional, and turns them into
 * the form's UiModel.
 */
package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * The stored personal details (field 1197), under the keys updatePersonalDetails sends.
 */
class PersonalDetails(
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "date_of_birth") val dateOfBirth: String? = null,
    @Json(name = "zip_code") val zipCode: String? = null,
    @Json(name = "enrollment_code") val enrollmentCode: String? = null,
    @Json(name = "hipaa_opt_in") val hipaaOptIn: Boolean? = null,
    @Json(name = "enterprise_data_sharing_type") val enterpriseDataSharingType: Int? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "phone") val phone: String? = null,
) {
    /**
     * Null text values become empty strings, while the enrollment code, the HIPAA opt-in and the
     * data-sharing type stay nullable. pinEnabled is not stored here and comes from the caller,
     * false by default.
     */
    fun toUiModel(pinEnabled: Boolean = false): UserInfoUiModel = UserInfoUiModel(
        firstName.orEmpty(),
        lastName.orEmpty(),
        dateOfBirth.orEmpty(),
        zipCode.orEmpty(),
        enrollmentCode,
        hipaaOptIn,
        enterpriseDataSharingType,
        pinEnabled,
        email.orEmpty(),
        phone.orEmpty()
    )
}
