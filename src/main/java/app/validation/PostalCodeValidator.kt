/*
 * Checks a postal code against a per-country pattern chosen by countryCode. The country code is
 * uppercased, so the default "us" selects the US branch. Each branch sets errorCode before
 * matching, so after validate returns false the caller reads errorCode to get the country-specific
 * message. The allowEmpty flag decides only whether null or empty input passes.
 */
package app.validation

import com.britezo.pregnancy.R

internal class PostalCodeValidator(
  override val errorMessage: String = "", private val countryCode: String = "us", private val allowEmpty: Boolean = false, override val hint: String? = null
) : InputValidator {
  /**
   * Holds the US message until a validation picks a country.
   */
  private var _errorCode: Int = R.string.invalidPostalCodeUs
  private fun matchesPattern(pattern: Regex, value: String?): Boolean =
      when {
    // Regex.matches needs the whole value to match. With allowEmpty set, "" passes without any
    // pattern.
    allowEmpty -> value.isNullOrEmpty() || pattern.matches(value)
    else -> !value.isNullOrEmpty() && pattern.matches(value)
  }

  /**
   * Validate a postal code based on the country code.
   *
   * Supported countries:
   * AU - Australia
   * CA - Canada
   * US - United States of America
   * GB - United Kingdom
   */
  fun isValidPostalCode(value: String?): Boolean {
    // Under the GB pattern, "SW1A 1AA" passes. Under the CA pattern, "K1A 0B1" passes, and the
    // space may be left out.
    return when (countryCode.uppercase()) {
      "AU" -> {
        errorCode = R.string.invalidPostalCodeAu
        matchesPattern(
            Regex(
                "^(0[289][0-9]{2})|([1345689][0-9]{3})|(2[0-8][0-9]{2})|(290[0-9])|(291[0-4])|(7[0-4][0-9]{2})|(7[8-9][0-9]{2})$"
            ),
            value
            )
      }

      "CA" -> {
        errorCode = R.string.invalidPostalCodeCa
        matchesPattern(
            Regex("^[ABCEGHJKLMNPRSTVXY]\\d[A-Z] *\\d[A-Z]\\d$"),
            value
            )
      }

      "GB" -> {
        errorCode = R.string.invalidPostalCodeGb
        matchesPattern(
            Regex("^[A-Z]{1,2}[0-9R][0-9A-Z]? [0-9][ABD-HJLNP-UW-Z]{2}$"),
            value
            )
      }

      "US" -> {
        errorCode = R.string.invalidPostalCodeUs
        matchesPattern(
            Regex("^\\d{5}(?:[-\\s]\\d{4})?$"),
            value
            )
      }

      else -> {
        errorCode = R.string.invalidPostalCode
        // Because the whole value must match, any text without '<' or '>' passes this branch.
        matchesPattern(Regex("[^<>]*$"), value)
      }
    }
  }

  companion object {}
  override fun validate(value: String?) = isValidPostalCode(value)
  /**
   * Read this only after validate, since errorCode reflects the country branch that last ran.
   */
  var errorCode: Int
    get() = _errorCode
    private set(value) {
      _errorCode = value
    }
}
