package ui

import android.view.View
import app.menu.UiUtils

/** Kotlin form of UiUtils.setVisibleOrGone. */
fun View.setVisibleOrGone(visible: Boolean) = UiUtils.setVisibleOrGone(this, visible)
