/*
 * Accepts any non-null string at least minLength characters long. An empty string passes only when
 * minLength is 0.
 */
package app.validation

internal class MinLengthValidator(
    override val errorMessage: String,
    private val minLength: Int,
    override val hint: String? = null,
) : InputValidator {
    override fun validate(value: String?): Boolean = isAtLeastMinLength(value)

    private fun isAtLeastMinLength(s: String?): Boolean = s != null && s.length >= minLength
}
