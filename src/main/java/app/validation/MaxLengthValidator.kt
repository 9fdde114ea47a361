package app.validation

import android.content.res.Resources
import app.text.StringTemplate

internal class MaxLengthValidator(private val resources: Resources, private val maxLength: Int) :
    InputValidator<String?> {
    /**
     * Rebuilt on each read, with maxLength in the characters_limit slot.
     */
    override val errorMessage: String
        get() = StringTemplate.from(resources, app.res.StringRes2.charactersLimitExceeded)
            .put("characters_limit", maxLength)
            .format()
            .toString()

    override fun validate(value: String?): Boolean = isWithinMaxLength(value)
    /**
     * Null or empty fails, so this also works as a required check.
     */
    private fun isWithinMaxLength(s: String?): Boolean = !s.isNullOrEmpty() && s.length <= maxLength
}
