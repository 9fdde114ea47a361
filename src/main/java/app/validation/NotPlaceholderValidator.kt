/*
 * Accepts non-empty text unless it equals the placeholder exactly, compared case-sensitively.
 */
package app.validation

internal class NotPlaceholderValidator(override val errorMessage: String, private val placeholder: String, override val hint: String?) :
    InputValidator {

  override fun validate(value: String?): Boolean = isNotPlaceholder(value)

  fun isNotPlaceholder(s: String?): Boolean = !s.isNullOrEmpty() && s != placeholder
}
