/*
 * Extension functions that shape how accessibility services read Android views, plus small layout
 * helpers. Several install an AccessibilityDelegateCompat that edits the node info after the
 * default fill-in, so the visible text and contentDescription stay as they are. A view holds one
 * such delegate, so a later call among markRequired, setAccessibilityLabel, setAccessibilityHint
 * and the pre-P branch of setAccessibilityHeading replaces the earlier one. focusForAccessibility
 * is the shared step that other helpers here and the error display use to move focus.
 */
package app.ui.errors

import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.graphics.drawable.LayerDrawable
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.Insets
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.britezo.pregnancy.R
import com.google.android.material.textfield.TextInputEditText

/**
 * Reads only the system bar insets and hands them to the block with the view as receiver, for
 * example to pad the view by them.
 */
fun View.applyWindowInsets(applyInsets: View.(Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val appliedInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.applyInsets(appliedInsets)
        // Returns the insets unchanged, so nothing here marks them consumed.
        insets
    }
}

/**
 * If the accessibility text of [this] is not empty, append ", " and the required label to it.
 *
 * Otherwise, do nothing
 */
fun TextView.markRequired() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Only add the sr-only suffix if this TextView has text
            if (!info.text.isNullOrEmpty()) {
                val originalText = info.text
                // Strip the asterisk marker from the text.
                val cleanedText = originalText.removeSuffix("*")
                info.setText(
                    SpannableStringBuilder(cleanedText).append(
                        ", ${resources.getString(R.string.required)}"
                    )
                )
            }
        }
    })
}

/**
 * Put focus on [this] for accessibility.
 */
fun View.focusForAccessibility() {
    requestFocus()
    // Sends the focused event so accessibility services hear of the move as well as the view
    // taking input focus.
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

fun View.focusWhenTalkBackEnabled(isTalkBackEnabled: () -> Boolean) {
    viewTreeObserver?.apply {
        addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Runs before every frame, so focus is requested again each frame until the listener
            // removes itself.
            override fun onPreDraw(): Boolean {
                focusForAccessibility()
                val talkBackEnabled = isTalkBackEnabled()
                // The listener stays while TalkBack is on but has not yet placed accessibility
                // focus on the view; it goes once that focus lands, or at once if TalkBack is off.
                if ((talkBackEnabled && isAccessibilityFocused) || !talkBackEnabled) {
                    // Re-read the view's current observer before removing the listener
                    this@focusWhenTalkBackEnabled.viewTreeObserver.removeOnPreDrawListener(this)
                }
                // Returning true lets the frame draw as usual.
                return true
            }

        })
    }
}

/**
 * Labels the click action of [this] for accessibility services without changing its
 * contentDescription.
 */
fun View.setAccessibilityLabel(label: CharSequence) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Describe the click action with the given label
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    label
                )
            )
        }
    })
}

fun TextInputEditText.setAccessibilityHint(hint: CharSequence) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Sets only the hint given to accessibility services, not the field's own visible
            // hint.
            info.setHintText(hint)
        }
    })
}

/**
 * Each default is the current margin when the layout params carry margins, so callers can change
 * one side and keep the rest; the body itself still requires MarginLayoutParams.
 */
fun View.setMargins(
    start: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
    topMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    end: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
    bottomMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(
            start,
            topMargin,
            end,
            bottomMargin
        )
        // Assigning the params back makes the view apply the new margins in its next layout pass.
        layoutParams = this
    }

}

fun TextView.tintBackground(
    @ColorInt default: Int,
    @ColorInt colorIfTextExists: Int,
    ignoreTextChanges: Boolean = false
) {
    // ignoreTextChanges forces the default colour even when the view has text.
    val tintColor = if (text.isNullOrEmpty() || ignoreTextChanges) {
        default
    } else {
        colorIfTextExists
    }
    (background as LayerDrawable).apply {
        // Only the first layer of the LayerDrawable is tinted; any other layers keep their
        // colours.
        val mainLayer = getDrawable(0)
        mainLayer.setTint(tintColor)
        background = this
    }
}

/**
 * Apply the accessibility heading designation to this view.
 */
fun View.makeHeading() = setAccessibilityHeading()

/**
 * Apply the accessibility heading designation to this view.
 */
fun View.setAccessibilityHeading(isHeading: Boolean = true) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Inside this extension the call resolves to View's own member, which exists from API 28,
        // not to this function.
        setAccessibilityHeading(isHeading)
    } else {
        // Older versions get the same result by marking the node as a heading in a delegate.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setHeading(isHeading)
            }
        })
    }
}
