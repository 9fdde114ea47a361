/*
 * Accepts text that toIntOrNull parses, such as "42" or "-7". Null and "3.5" fail.
 */
package app.validation

internal class IntegerValidator(override val errorMessage: String) : InputValidator {
    override fun validate(value: String?): Boolean = isInteger(value)

    private fun isInteger(value: String?): Boolean = value?.toIntOrNull() != null
}
