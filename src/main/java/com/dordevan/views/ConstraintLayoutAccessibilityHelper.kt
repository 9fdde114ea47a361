/*
 * Groups the views referenced by a ConstraintHelper into one accessibility node. The helper marks
 * itself important and focusable for screen readers, and before layout it marks each referenced
 * view as not important. When an accessibility event is filled, the helper clears the event text
 * and lets each visible referenced view add its own, in reference order.
 */
package com.dordevan.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintHelper

class ConstraintLayoutAccessibilityHelper : ConstraintHelper {

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // isScreenReaderFocusable exists from API 28. Older versions fall back to plain
        // focusability.
        if (Build.VERSION.SDK_INT >= 28) {
            isScreenReaderFocusable = true
        } else {
            isFocusable = true
        }
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(event)
        val parent = parent
        if (parent is ConstraintLayout) {
            event.text.clear()
            mIds.forEach { id ->
                val view: View? = parent.getViewById(id)
                view?.takeIf { it.visibility == View.VISIBLE }
                    ?.onPopulateAccessibilityEvent(event)
            }
        }
    }

    override fun updatePreLayout(container: ConstraintLayout) {
        super.updatePreLayout(container)
        val referenceIds = mReferenceIds
        // Resolves ids given by name in XML before the referenced views are hidden from
        // accessibility.
        if (referenceIds != null) {
            setIds(referenceIds)
        }
        mIds.forEach { id ->
            container.getViewById(id)?.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }
}
