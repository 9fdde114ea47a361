package com.britezo.ovia.utils.validation

/** Checks a US ZIP code (five digits, or ZIP+4) and holds the message shown when it fails. */
class ZipCodeValidator(private val errorMessage: String) {

    fun isValid(zipCode: String): Boolean = ZIP.matches(zipCode.trim())

    fun getErrorMessage(): String = errorMessage

    private companion object {
        val ZIP = Regex("^\\d{5}(-\\d{4})?$")
    }
}
