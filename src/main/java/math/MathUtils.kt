package math

import kotlin.math.roundToInt

object MathUtils {
    /** Rounds half up to the nearest whole pixel. */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
