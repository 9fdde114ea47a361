package com.dordevan.branding.theme.extensions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val thumbWidth = 4.dp
private val thumbColor = Color(0x80757575)

/**
 * Draws a vertical scroll bar thumb at the end edge of a lazy list, sized by the share of items
 * on screen and placed by the first visible item. Nothing is drawn when every item fits. Unless
 * alwaysVisible is set, the thumb shows only while the list is being scrolled.
 */
fun Modifier.scrollBar(state: LazyListState, alwaysVisible: Boolean = true): Modifier = drawWithContent {
    drawContent()
    val total = state.layoutInfo.totalItemsCount
    val visible = state.layoutInfo.visibleItemsInfo.size
    if (total == 0 || visible >= total || (!alwaysVisible && !state.isScrollInProgress)) return@drawWithContent
    val thumbHeight = size.height * visible / total
    val top = (size.height - thumbHeight) * state.firstVisibleItemIndex / (total - visible).coerceAtLeast(1)
    drawRect(
        color = thumbColor,
        topLeft = Offset(size.width - thumbWidth.toPx(), top.coerceAtMost(size.height - thumbHeight)),
        size = Size(thumbWidth.toPx(), thumbHeight),
    )
}

/** The scroll bar of a lazy list, always shown while the list overflows. */
fun Modifier.lazyListScrollBar(state: LazyListState): Modifier = scrollBar(state, alwaysVisible = true)
