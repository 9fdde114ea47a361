package com.dordevan.branding.theme.extensions

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

/**
 * Lays the content out at its own width plus horizontalOffset pixels, split evenly on both sides,
 * and reports that width through onWidthChanged whenever it differs from the width last reported
 * (width, -1 before the first report).
 */
fun Modifier.sizeWithOffset(horizontalOffset: Int, width: Int, onWidthChanged: (Int) -> Unit): Modifier =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints.copy(minWidth = 0))
        val measured = (placeable.width + horizontalOffset).coerceIn(constraints.minWidth, constraints.maxWidth)
        if (measured != width) onWidthChanged(measured)
        layout(measured, placeable.height) {
            placeable.placeRelative((measured - placeable.width) / 2, 0)
        }
    }
