/*
 * Accepts any string that is neither null nor empty.
 */
package app.validation

internal class NonEmptyValidator(override val errorMessage: String, override val hint: String? = null) :
    InputValidator {
  override fun validate(value: String?): Boolean = isNotEmpty(value)
  private fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
