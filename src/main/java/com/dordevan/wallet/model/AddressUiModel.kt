/*
 * Holds an address form as five question fields, each with a rule testing its value. The state
 * field's rule reads states each time it runs, so that list must be set first; hasErrors reports
 * whether any field is flagged.
 */
package com.dordevan.wallet.model

import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState
import kotlinx.collections.immutable.PersistentList
import com.dordevan.branding.theme.views.DropdownItem
import app.validation.PostalCodeValidator

class AddressUiModel {

    /**
     * Allowed state choices; while null or empty, the state rule fails for every value.
     */
    var states: PersistentList<DropdownItem>? = null
    /**
     * Passes for 1 to 100 characters, so an empty value or one of 101 fails; city uses the same
     * rule.
     */
    val streetAddress = QuestionItemState(
        "",
        hintRes = R.string.streetAddressHint,
        descriptionRes = R.string.streetAddressDescription
    ).apply { visibilityRule = { item -> item.value.isNotEmpty() && item.value.length <= 100 } }
    val addressLine2 = QuestionItemState("")
    val city = QuestionItemState(
        "",
        hintRes = R.string.cityHint,
        descriptionRes = R.string.cityDescription
    ).apply { visibilityRule = { item -> item.value.isNotEmpty() && item.value.length <= 100 } }
    val state = QuestionItemState(
        "",
        hintRes = R.string.stateHint,
        descriptionRes = R.string.stateDescription
    ).apply {
        // Needs an exact, case-sensitive match on a dropdown value: with an item of value "CA",
        // "CA" passes and "ca" fails.
        visibilityRule = { item ->
            item.value.isNotEmpty() && !states.isNullOrEmpty() && states!!.any { item.value == it.value }
        }
    }
    val postalCode = QuestionItemState(
        "",
        hintRes = R.string.postalCodeHint,
        descriptionRes = R.string.postalCodeDescription
    ).apply { visibilityRule = { PostalCodeValidator("").isValidPostalCode(it.value) } }

    val fields: List<QuestionItemState<*>>
        get() = listOf(
            streetAddress,
            addressLine2,
            city,
            state,
            postalCode
        )

    fun hasErrors(): Boolean = fields.any { it.isFlagged() }
}
