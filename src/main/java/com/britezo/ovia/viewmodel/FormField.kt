package com.britezo.ovia.viewmodel

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One input of a form: its value, the strings that name it, and the rule that checks it. The value
 * and the error flag are Compose state, so a form redraws when either changes. A field without a
 * rule is always valid.
 */
open class FormField<T>(
    initialValue: T,
    @StringRes val nameRes: Int = 0,
    @StringRes val contentDescriptionRes: Int = 0,
    @StringRes val labelResId: Int = nameRes,
    @StringRes val errorResId: Int = contentDescriptionRes,
) {
    var value: T by mutableStateOf(initialValue)

    /** Set by a rule that has a text of its own to show (e.g. a validator's message). */
    var errorMessage: String? by mutableStateOf(null)

    var hasError: Boolean by mutableStateOf(false)
        private set

    private var validator: (FormField<T>.() -> Boolean)? = null

    /** The string shown for a failed check: the error text, else the field's name. */
    @get:StringRes
    val error: Int
        get() = if (errorResId != 0) errorResId else nameRes

    fun setValidator(rule: FormField<T>.() -> Boolean) {
        validator = rule
    }

    /** Runs the rule, keeps its result in [hasError] and returns true when the value passes. */
    fun validate(): Boolean {
        val valid = validator?.invoke(this) ?: true
        hasError = !valid
        return valid
    }

    fun hasError(): Boolean = hasError

    fun clearError() {
        hasError = false
        errorMessage = null
    }

    override fun toString(): String = "FormField(value=$value, hasError=$hasError)"
}
