/*
 * Checks that text parses as a number between min and max inclusive. Negative bounds are raised to
 * 0, so min -5 becomes 0. Parsing is integer-only unless decimal is set.
 */
package app.validation

import android.content.res.Resources
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

internal class RangeValidator @JvmOverloads constructor(
    private val resources: Resources?,
    min: Int,
    max: Int,
    private val decimal: Boolean = false,
) : InputValidator {
    /**
     * The getter reads the clamped properties, so the message shows the bounds actually used.
     */
    override val errorMessage: String
        get() = Phrase.from(resources, R.string.valueOutOfRange)
            .put("min_value", min)
            .put("max_value", max)
            .format()
            .toString()

    /**
     * Clamping applies only below zero. For example, max -3 becomes 0, so only "0" passes when min
     * is also clamped.
     */
    private val max = when {
        max < 0 -> 0
        else -> max
    }
    private val min = when {
        min < 0 -> 0
        else -> min
    }

    override fun validate(value: String?): Boolean {
        return isInRange(value)
    }
    private fun isInRange(value: String?): Boolean {
        // With decimal false, "3.5" fails even when 3 and 5 are the bounds. With decimal true and
        // bounds 1 to 5, "3.5" passes.
        if (decimal) {
            return value?.toDoubleOrNull()?.let { number ->
                number >= min && number <= max
            } ?: false
        } else {
            return value?.toIntOrNull()?.let { number ->
                number >= min && number <= max
            } ?: false
        }
    }
}
