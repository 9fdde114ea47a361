/*
 * Fills an error container with one inflated row per message, then draws attention to it, either
 * by focusing it for accessibility at once or by first scrolling a given ScrollView to it.
 */
package app.ui.errors

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.britezo.pregnancy.R
import databinding.ErrorsBinding

fun ErrorsBinding.showErrors(errors: List<String>, scrollView: ScrollView? = null) {
    root.visibility = View.VISIBLE
    // Keep the first two children and drop the previously shown errors.
    val numberOfActualErrors = root.childCount - 2
    root.removeViews(2, numberOfActualErrors)

    if (errors.isNotEmpty()) {
        val layoutInflater = LayoutInflater.from(root.context)
        for (error in errors) {
            val rowView = layoutInflater.inflate(R.layout.errorItem, null).apply {
                findViewById<TextView>(R.id.errorText).text = error
            }
            root.addView(rowView)
        }
    }
    if (scrollView == null) {
        root.focusForAccessibility()
    } else {
        // Posting waits until the new rows are laid out, so the measured position is current.
        scrollView.post { scrollToErrors(scrollView) }
    }
}

private fun ErrorsBinding.scrollToErrors(scrollView: ScrollView) {
    val errorsRect = Rect()
    // The empty rect starts at 0,0 and is shifted into the scroll view's coordinates, so its top
    // is the container's offset.
    scrollView.offsetDescendantRectToMyCoords(root, errorsRect)
    scrollView.smoothScrollTo(0, errorsRect.top)
    root.focusForAccessibility()
}
