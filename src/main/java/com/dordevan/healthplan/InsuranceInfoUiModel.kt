/*
 * Holds a health-plan insurance form as six FormField instances seeded from the constructor
 * values, each with a label, an error resource and a validator, except the member number. Two
 * validators span fields: the name check reads the insurance id and the employer check reads the
 * employment type, so each judges whatever those fields hold when it runs. allFields gathers the
 * six fields in a fixed order, and hasErrors asks each of them. A separate error list lives in
 * Compose state, so readers of getErrors recompose when setErrors replaces it.
 */
package com.dordevan.healthplan

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.FormField

class InsuranceInfoUiModel(
    holder: String?,
    insuranceIdValue: Int,
    insuranceNameValue: String?,
    employmentTypeValue: EmploymentType?,
    employerIdValue: Int,
    memberNumberValue: String?
) {
    private val holderName = FormField(
        holder,
        labelResId = HealthPlanStrings.holderNameLabel,
        errorResId = HealthPlanStrings.holderNameError
    )
    /**
     * Only -1 fails; the value is cast to Number, so a non-numeric value would throw
     * ClassCastException.
     */
    private val insuranceId =
        FormField(
            insuranceIdValue,
            labelResId = HealthPlanStrings.insuranceLabel,
            errorResId = HealthPlanStrings.insuranceIdError
        )
            .apply { setValidator { (value as Number).toInt() != -1 } }
    /**
     * With insurance id 1, a null or empty name fails; with id 3, any name passes.
     */
    private val insuranceName = FormField(
        insuranceNameValue,
        labelResId = HealthPlanStrings.insuranceLabel,
        errorResId = HealthPlanStrings.insuranceNameError
    ).apply {
        // A name is only required when the insurance id is 1.
        setValidator {
            (insuranceId.value as Number).toInt() != 1 ||
                !(value as CharSequence?).isNullOrEmpty()
        }
    }
    private val employmentType =
        FormField(
            employmentTypeValue,
            labelResId = HealthPlanStrings.employmentTypeLabel,
            errorResId = HealthPlanStrings.employmentTypeError
        )
            .apply { setValidator { value != null } }
    /**
     * When the type is EMPLOYED, an employer id of -1 fails; for any other type, including null,
     * -1 passes.
     */
    private val employerId =
        FormField(
            employerIdValue,
            labelResId = HealthPlanStrings.employerLabel,
            errorResId = HealthPlanStrings.employerError
        )
            .apply {
                setValidator {
                    employmentType.value != EmploymentType.EMPLOYED ||
                        (value as Number).toInt() != -1
                }
            }
    /**
     * Built from the value alone, so it carries no label, error resource or validator.
     */
    private val memberNumber = FormField(memberNumberValue)

    /** The states the form offers, as set by toInsuranceInfoUiModel. */
    var stateOptions: List<Any> = emptyList()

    /**
     * Kept apart from each field's own hasError, and hasErrors does not read it.
     */
    private val errors: MutableState<List<FormField<*>>> = mutableStateOf(emptyList())

    /**
     * Builds a new list on each access rather than storing one.
     */
    val allFields: List<FormField<*>>
        get() = listOf(
            holderName,
            insuranceId,
            insuranceName,
            employmentType,
            employerId,
            memberNumber
        )

    fun getEmployerId(): FormField<*> = employerId

    fun getMemberNumber(): FormField<*> = memberNumber

    fun getEmploymentType(): FormField<*> = employmentType

    fun hasErrors(): Boolean = allFields.any { it.hasError }

    fun getInsuranceId(): FormField<*> = insuranceId

    fun getInsuranceName(): FormField<*> = insuranceName

    fun getHolderName(): FormField<*> = holderName

    fun getErrors(): List<FormField<*>> = errors.value

    fun setErrors(errors: List<FormField<*>>) {
        this.errors.value = errors
    }
}
