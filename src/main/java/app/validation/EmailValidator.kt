package app.validation

import android.util.Patterns

internal class EmailValidator(override val errorMessage: String = "") : InputValidator<String?> {
  override fun validate(value: String?): Boolean = isValidEmail(value)
  /**
   * Null and empty fail before the platform email pattern runs.
   */
  private fun isValidEmail(email: String?): Boolean =
      email?.isNotEmpty() == true && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
