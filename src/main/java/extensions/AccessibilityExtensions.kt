package extensions

import android.view.View

/** Lets accessibility services reach this view and read it as one item. */
fun View.setAccessibilityEnabled() {
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}
