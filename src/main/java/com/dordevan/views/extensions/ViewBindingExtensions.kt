/*
 * Replaces the error rows in an ErrorsBinding root with one inflated row per message. It then
 * gives focus and a focus accessibility event to the container, first scrolling to it when a
 * scroll view is given.
 */
package com.dordevan.views.extensions

import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView
import android.widget.TextView
import databinding.ErrorsBinding
import views.R

fun ErrorsBinding.showErrors(errors: List<String>, pageScrollView: ScrollView?) {
    // The first two children are kept; everything after them is a previously shown error
    root.removeViews(2, root.childCount - 2)
    errors.forEach {
        root.addView(LayoutInflater.from(root.context).inflate(R.layout.error_item, null).apply {
            findViewById<TextView>(R.id.error_text).text = it
        })
    }
    val requestFocus = {
        root.requestFocus()
        root.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
    if (pageScrollView == null) {
        requestFocus()
    } else {
        // Posting waits for the next layout pass, so root.top reflects the newly added rows.
        pageScrollView.post {
            pageScrollView.scrollTo(0, root.top)
            requestFocus()
        }
    }
}
