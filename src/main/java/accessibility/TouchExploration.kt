package accessibility

import android.content.Context
import time.AccessibilityChecks

/** True while a screen reader explores by touch, so swipe gestures belong to it. */
val Context.isTouchExplorationEnabled: Boolean
    get() = AccessibilityChecks.isScreenReaderEnabled(this)
