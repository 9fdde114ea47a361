package app.validation

internal class DateValidator(override val errorMessage: String = "", private val dateFormat: String = "MM/dd/yyyy", override val hint: String? = null) :
    InputValidator<String?> {
    private var _errorCode: Int = app.res.StringRes2.invalidDate
  override fun validate(value: String?) = isValidDate(value)
  var errorCode: Int
    get() = _errorCode
    private set(value) {
      _errorCode = value
    }
  /**
   * Checks run in order: format, minimum age of 13, then the 1900 year check. errorCode records
   * the first one that fails.
   */
  fun isValidDate(value: String?) =
      when {
    // Parsing in later branches runs only after this format check passes.
    value.isNullOrEmpty() || !app.util.isValidDate(value, dateFormat) -> {
      errorCode = app.res.StringRes2.invalidDate
      false
    }
    !app.util.isOlderThanYears(java.time.LocalDate.parse(value, java.time.format.DateTimeFormatter.ofPattern(dateFormat)), 13) -> {
      errorCode = app.res.StringRes2.underMinimumAge
      false
    }
    !app.util.isAfterYearEnd(java.time.LocalDate.parse(value, java.time.format.DateTimeFormatter.ofPattern(dateFormat)), 1900) -> {
      errorCode = app.res.StringRes2.dateBeforeMinimumYear
      false
    }
    else -> {
      true
    }
  }
}
