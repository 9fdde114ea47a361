package com.dordevan.views.checkable

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Written for the build (missing in the first commit): the outline a CheckableIconView clips to,
 * the measured size with the view's corner radius, or a pill when no radius is configured.
 */
class CheckableIconOutlineProvider(
    private val width: Int,
    private val height: Int,
    private val checkable: BaseCheckableView,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val radius = checkable.outlineCornerRadius ?: (height / 2f)
        outline.setRoundRect(0, 0, width, height, radius)
    }
}
