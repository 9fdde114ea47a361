/*
 * Checks a date string in three steps: format, a minimum age and a lower year bound. The first
 * failing step sets errorCode so callers can show a matching message after validate returns false.
 */
package app.validation

import app.util.isAfterYearEnd
import app.util.isOlderThanYears
import app.util.isValidDate
import com.britezo.pregnancy.R

internal class DateValidator(override val errorMessage: String = "", private val dateFormat: String = "MM/dd/yyyy", override val hint: String? = null) :
    InputValidator {
    /**
     * Holds the invalid-date message until a check picks another one.
     */
    private var _errorCode: Int = R.string.invalidDate
  override fun validate(value: String?) = isValidDate(value)
  var errorCode: Int
    get() = _errorCode
    private set(value) {
      _errorCode = value
    }
  fun isValidDate(value: String?) =
      when {
    // This step must come first, because the later steps call LocalDate.parse and are reached only
    // after isValidDate has accepted the value in dateFormat.
    value.isNullOrEmpty() || !value.isValidDate(dateFormat) -> {
      errorCode = R.string.invalidDate
      false
    }
    !java.time.LocalDate.parse(value, java.time.format.DateTimeFormatter.ofPattern(dateFormat)).isOlderThanYears(13) -> {
      errorCode = R.string.underMinimumAge
      false
    }
    !java.time.LocalDate.parse(value, java.time.format.DateTimeFormatter.ofPattern(dateFormat)).isAfterYearEnd(1900) -> {
      errorCode = R.string.dateBeforeMinimumYear
      false
    }
    else -> {
      // A passing date leaves errorCode as the last failure set it.
      true
    }
  }
}
