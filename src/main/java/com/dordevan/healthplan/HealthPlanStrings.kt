/*
 * Maps each health-plan form field to the Android string resource ids for its label and its error
 * text, so field definitions such as ComplianceDataUi's take their name and content description
 * from one place. Every member is a getter that returns an R.string id from
 * com.britezo.pregnancy.R and computes nothing else.
 */
package com.dordevan.healthplan

import com.britezo.pregnancy.R

/**
 * The health-plan forms' strings, by what they name.
 */
object HealthPlanStrings {
    val firstName: Int get() = R.string.hp_first_name
    /**
     * Each ...Description entry returns the field's error string id, which ComplianceDataUi passes
     * on as contentDescriptionRes.
     */
    val firstNameDescription: Int get() = R.string.hp_first_name_error
    val lastName: Int get() = R.string.hp_last_name
    val lastNameDescription: Int get() = R.string.hp_last_name_error
    val dateOfBirth: Int get() = R.string.hp_date_of_birth
    val dateOfBirthDescription: Int get() = R.string.hp_date_of_birth_error
    val postalCode: Int get() = R.string.hp_postal_code
    val postalCodeDescription: Int get() = R.string.hp_postal_code_error
    val enrollmentCode: Int get() = R.string.hp_enrollment_code
    val enrollmentCodeDescription: Int get() = R.string.hp_enrollment_code_error
    val sharingType: Int get() = R.string.hp_sharing_type
    val sharingTypeDescription: Int get() = R.string.hp_sharing_type_error
    val terms: Int get() = R.string.hp_terms
    val termsDescription: Int get() = R.string.hp_terms_error
    val pin: Int get() = R.string.hp_pin
    val pinDescription: Int get() = R.string.hp_pin_error
    /**
     * The holder name entries return the state label and the state error ids.
     */
    val holderNameLabel: Int get() = R.string.hp_state_label
    val holderNameError: Int get() = R.string.hp_state_error
    /**
     * One label serves the insurance field, while the plan id and the typed plan name each have
     * their own error string.
     */
    val insuranceLabel: Int get() = R.string.hp_insurance_label
    val insuranceIdError: Int get() = R.string.hp_insurance_error
    val insuranceNameError: Int get() = R.string.hp_insurance_name_error
    val employmentTypeLabel: Int get() = R.string.hp_employment_type_label
    val employmentTypeError: Int get() = R.string.hp_employment_type_error
    val employerLabel: Int get() = R.string.hp_employer_label
    val employerError: Int get() = R.string.hp_employer_error
    val textButtonLabel: Int get() = R.string.hp_text_button_label
}
