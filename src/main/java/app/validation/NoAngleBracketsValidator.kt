/*
 * Rejects null, empty, and any text containing '<' or '>'. For example, "a<b" fails and "ab"
 * passes.
 */
package app.validation

internal class NoAngleBracketsValidator(override val errorMessage: String, override val hint: String? = null) :
    InputValidator {
  override fun validate(value: String?): Boolean = hasNoAngleBrackets(value)

  private fun hasNoAngleBrackets(text: String?): Boolean =
      !text.isNullOrEmpty() && !text.contains(">") && !text.contains("<")
}
