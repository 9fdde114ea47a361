/*
 * Holds the editable state of a health plan enrollment form. Constructor inputs are trimmed and
 * wrapped in FormField objects, and most of them get a validator when they are built. The fields
 * list gathers the form entries in a fixed order so that hasInvalidFields can check them together,
 * while email and phone stay outside it. A separate error list is kept in Compose state, and
 * getErrors and setErrors read and replace it.
 */
package com.dordevan.healthplan.data.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dordevan.healthplan.HealthPlanStrings
import com.britezo.ovia.domain.extensions.isValidName
import com.britezo.ovia.viewmodel.FormField
import dates.formatToDob
import java.time.format.DateTimeFormatter
import app.validation.DateValidator
import app.validation.PostalCodeValidator

class UserInfoUiModel(
    _firstName: String,
    _lastName: String,
    _dateOfBirth: String,
    _postalCode: String,
    enrollmentCode: String?,
    optInFlag: Boolean?,
    sharingType: Int?,
    pinEnabled: Boolean,
    _email: String = "",
    _phone: String = ""
) {


    val firstName: FormField<String> = FormField(
        _firstName.trim(),
        nameRes = HealthPlanStrings.firstName,
        contentDescriptionRes = HealthPlanStrings.firstNameDescription
    )
        .apply {
            setValidator { isValidName(value) }
        }

    val lastName: FormField<String> = FormField(
        _lastName.trim(),
        nameRes = HealthPlanStrings.lastName,
        contentDescriptionRes = HealthPlanStrings.lastNameDescription
    )
        .apply { setValidator { isValidName(value) } }

    /**
     * When formatToDob returns null, the field starts as an empty string instead of keeping the
     * raw input.
     */
    val dateOfBirth: FormField<String> = FormField(
        _dateOfBirth.trim().formatToDob()?.format(DateTimeFormatter.ofPattern( "MM/dd/yyyy")) ?: "",
        nameRes = HealthPlanStrings.dateOfBirth,
        contentDescriptionRes = HealthPlanStrings.dateOfBirthDescription
    )
        .apply {
            setValidator {
                // A new DateValidator is made on each validation run, and its errorMessage is
                // copied onto the field after validate so the field shows that run's message.
                DateValidator("").let { validator ->
                    validator.validate(value).also {
                        errorMessage = validator.errorMessage
                    }
                }
            }
        }

    val postalCode: FormField<String> = FormField(
        _postalCode.trim(),
        nameRes = HealthPlanStrings.postalCode,
        contentDescriptionRes = HealthPlanStrings.postalCodeDescription
    )
        .apply {
            setValidator {
                // Works like the date validator: a new validator is made each run and its message
                // is copied onto the field.
                PostalCodeValidator("").let { validator ->
                    validator.validate(value).also {
                        errorMessage = validator.errorMessage
                    }
                }
            }
        }

    val enrollmentCode: FormField<String?> = FormField(
        enrollmentCode?.trim(),
        nameRes = HealthPlanStrings.enrollmentCode,
        contentDescriptionRes = HealthPlanStrings.enrollmentCodeDescription
    )
        .apply {
            setValidator {
                // A null value fails. Otherwise the value needs 1 to 30 letters, digits or
                // hyphens: "AB-12" passes, "AB 12" fails on the space, and a 31-character code
                // fails on length.
                value?.let {
                    it.isNotEmpty() && 30 >= it.length && "^[a-zA-Z0-9-]*$".toRegex().matches(it)
                } ?: false
            }
        }

    /**
     * Has no validator and no name or description resources.
     */
    val optInFlag: FormField<Boolean?> = FormField(optInFlag)

    val sharingType: FormField<Int?> = FormField(
        sharingType,
        nameRes = HealthPlanStrings.sharingType,
        contentDescriptionRes = HealthPlanStrings.sharingTypeDescription
    )
        .apply {
            // Fails only for -1, so a null value passes.
            setValidator {
                -1 != value
            }
        }

    /**
     * Starts false and is valid only once set to true.
     */
    val termsChecked: FormField<Boolean> = FormField(
        false,
        nameRes = HealthPlanStrings.terms,
        contentDescriptionRes = HealthPlanStrings.termsDescription
    )
        .apply {
            setValidator {
                value
            }
        }

    val pinEnabled: FormField<Boolean> = FormField(
        pinEnabled,
        nameRes = HealthPlanStrings.pin,
        contentDescriptionRes = HealthPlanStrings.pinDescription
    )
        .apply {
            // Valid only while the value is true.
            setValidator {
                value
            }
        }

    /**
     * Shown on the health plan landing page only; not part of the form's fields.
     */
    val email: FormField<String> = FormField(_email.trim())

    val phone: FormField<String> = FormField(_phone.trim())

    /**
     * The getter builds a new list on each access, and email and phone are left out.
     */
    val fields: List<FormField<*>>
        get() = listOf(
            firstName,
            lastName,
            dateOfBirth,
            postalCode,
            enrollmentCode,
            optInFlag,
            sharingType,
            termsChecked,
            pinEnabled
        )

    /**
     * any stops at the first field that reports an error.
     */
    fun hasInvalidFields(): Boolean = fields.any {
        it.hasError()
    }

    /**
     * Kept in Compose state so that code reading getErrors during composition is redrawn when
     * setErrors replaces the whole list.
     */
    private val errors: MutableState<List<*>> = mutableStateOf(listOf<Any>())

    fun getErrors(): List<*> = errors.value

    fun setErrors(list: List<*>) {
        errors.value = list
    }
}
