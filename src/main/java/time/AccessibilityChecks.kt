package time

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * What the accessibility settings of the device say, read at each call.
 */
object AccessibilityChecks {

    private fun manager(context: Context?): AccessibilityManager? =
        context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    /** Any accessibility service is on. */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context?): Boolean = manager(context)?.isEnabled == true

    /** A spoken-feedback service (such as TalkBack) is on and touch exploration is active. */
    @JvmStatic
    fun isTalkBackEnabled(context: Context?): Boolean {
        val manager = manager(context) ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled &&
            manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isNotEmpty()
    }

    /** A screen reader is on: touch exploration is active. */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context?): Boolean {
        val manager = manager(context) ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
