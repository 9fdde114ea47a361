/*
 * Accepts a non-empty string that the whole Android EMAIL_ADDRESS pattern matches. Null or empty
 * input fails.
 */
package app.validation

import android.util.Patterns

internal class EmailValidator(override val errorMessage: String = "") : InputValidator {
  override fun validate(value: String?): Boolean = isValidEmail(value)
  fun isValidEmail(email: String?): Boolean =
      email?.isNotEmpty() == true && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
