/*
 * Validates a phone number in two stages and keeps errorMessage in step with the stage that
 * failed. Read errorMessage after validate, because its text comes from the last call.
 */
package app.validation

import android.telephony.PhoneNumberUtils

internal class PhoneValidator(
  private val primaryErrorMessage: String,
  private val numberTooSmallErrorMessage: String = primaryErrorMessage,
  private val allowEmpty: Boolean = false

) : InputValidator {
    /**
     * A passing number leaves this flag as the previous failure set it.
     */
    private var usePrimaryMessage = true

    override val errorMessage: String
        get() = when {
            usePrimaryMessage -> primaryErrorMessage
            else -> numberTooSmallErrorMessage
        }


    override fun validate(value: String?) = isValidPhone(value)

    private fun isValidPhone(s: String?): Boolean =
        when {
            ((s.isNullOrEmpty()) and allowEmpty) ->
                true

            // Null or empty input reaches this check when allowEmpty is false.
            !PhoneNumberUtils.isGlobalPhoneNumber(s) -> {
                usePrimaryMessage = true
                false
            }

            // Counts only the digits. "555-1234" has 7 digits and passes, while "555-123" has 6
            // and selects the too-small message.
            s?.replace(Regex("\\D"), "")?.length?.let { it < DEFAULT_SIZE } == true -> {
                usePrimaryMessage = false
                false
            }

            else -> true
        }

    private companion object {
        // Fewest digits a phone number may have
        private const val DEFAULT_SIZE = 7
    }
}
