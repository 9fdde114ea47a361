package accessibility

import android.content.Context
import android.provider.Settings

/**
 * True when the user turned animations off (animator duration scale 0), so screens switch
 * without fades.
 */
fun Context.isReduceMotion(): Boolean =
    Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
