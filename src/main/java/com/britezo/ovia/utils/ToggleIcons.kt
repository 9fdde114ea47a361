package com.britezo.ovia.utils

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.britezo.pregnancy.R.drawable as DrawableIds
import com.britezo.pregnancy.R.string as StringRes2

fun setToggleIcon(on: Boolean, icon: ImageView?, resources: Resources) {
    icon?.apply {
        setImageResource(
            (if (on) DrawableIds.toggle_on else DrawableIds.toggle_off))
        // The description changes with the image so screen readers announce the current state.
        contentDescription =
            resources.getString(if (on) StringRes2.toggleOnDescription else StringRes2.toggleOffDescription)
    }
}

fun setVisibleToggleIcon(on: Boolean, icon: ImageView?, resources: Resources) {
    // A null icon makes this do nothing.
    icon?.apply {
        setImageResource(
            if (on) DrawableIds.visible_toggle_on else DrawableIds.visible_toggle_off)
        contentDescription =
            resources.getString(if (on) StringRes2.visibleToggleOnDescription else StringRes2.visibleToggleOffDescription)
        // Unlike setToggleIcon, this also forces the icon visible.
        visibility = View.VISIBLE
    }
}
