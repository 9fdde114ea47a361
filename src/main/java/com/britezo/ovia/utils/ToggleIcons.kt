/*
 * Sets an optional ImageView to an on or off toggle drawable with a matching accessibility
 * description; a null view is skipped, and only the visible variant also forces the view shown.
 */
package com.britezo.ovia.utils

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.britezo.pregnancy.R

fun setToggleIcon(on: Boolean, icon: ImageView?, resources: Resources) {
    icon?.apply {
        setImageResource(
            (if (on) R.drawable.toggle_on else R.drawable.toggle_off))
        // The description follows the same flag as the drawable, so screen readers announce the
        // state that is displayed.
        contentDescription =
            resources.getString(if (on) R.string.toggleOnDescription else R.string.toggleOffDescription)
    }
}

fun setVisibleToggleIcon(on: Boolean, icon: ImageView?, resources: Resources) {
    icon?.apply {
        setImageResource(
            if (on) R.drawable.visible_toggle_on else R.drawable.visible_toggle_off)
        contentDescription =
            resources.getString(if (on) R.string.visibleToggleOnDescription else R.string.visibleToggleOffDescription)
        visibility = View.VISIBLE
    }
}
