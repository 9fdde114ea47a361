package units

import android.content.Context
import kotlin.math.roundToInt

/** Density-independent pixels to whole pixels on this screen. */
fun Context.dpToPx(dp: Float): Int = dpToPxFloat(dp).roundToInt()

fun Context.dpToPxFloat(dp: Float): Float = dp * resources.displayMetrics.density
