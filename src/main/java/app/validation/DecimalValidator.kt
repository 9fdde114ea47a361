package app.validation

internal class DecimalValidator(override val errorMessage: String) : InputValidator<String?> {
  override fun validate(value: String?): Boolean = isDecimal(value)

  fun isDecimal(value: String?): Boolean = value?.toDoubleOrNull() != null
}
