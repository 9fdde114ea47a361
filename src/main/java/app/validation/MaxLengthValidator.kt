/*
 * Accepts non-empty text no longer than maxLength. With a maxLength of 10, "abcdefghij" passes,
 * but an 11-character or empty string fails.
 */
package app.validation

import android.content.res.Resources
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

internal class MaxLengthValidator(private val resources: Resources, private val maxLength: Int) :
    InputValidator {
    /**
     * Formats the limit into the resource text each time the message is read.
     */
    override val errorMessage: String
        get() = Phrase.from(resources, R.string.charactersLimitExceeded)
            .put("characters_limit", maxLength)
            .format()
            .toString()

    override fun validate(value: String?): Boolean = isWithinMaxLength(value)
    private fun isWithinMaxLength(s: String?): Boolean = !s.isNullOrEmpty() && s.length <= maxLength
}
