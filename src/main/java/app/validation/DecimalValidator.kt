package app.validation

internal class DecimalValidator(override val errorMessage: String) : InputValidator {
  override fun validate(value: String?): Boolean = isDecimal(value)

  fun isDecimal(value: String?): Boolean = value?.toDoubleOrNull() != null
}
