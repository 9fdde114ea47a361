package app.validation

import android.content.res.Resources
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

/**
 * Passes a number of at least [min] (an integer unless [decimal]). Written for the build:
 * DialogLauncher checks a number entry with only a lower bound through it.
 */
internal class MinValidator @JvmOverloads constructor(
    private val resources: Resources?,
    private val min: Int,
    private val decimal: Boolean = false,
) : InputValidator {
    override val errorMessage: String
        get() = Phrase.from(resources, R.string.valueBelowMin)
            .put("min_value", min)
            .format()
            .toString()

    override fun validate(value: String?): Boolean =
        if (decimal) (value?.toDoubleOrNull()?.let { it >= min } ?: false)
        else (value?.toIntOrNull()?.let { it >= min } ?: false)
}
