/*
 * Small UI helpers: bringing a LazyList item to the viewport centre, linear interpolation and the
 * widest line of a StaticLayout.
 */
package app.ui

import android.text.StaticLayout
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun LazyListState.ensureItemVisible(index: Int) {
  val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }

  if (itemInfo != null) {
    // A visible item scrolls by the gap between its centre and half the viewport end offset.
    // Otherwise animateScrollToItem brings it into view.
    val center = layoutInfo.viewportEndOffset / 2
    val childCenter = itemInfo.offset + itemInfo.size / 2
    animateScrollBy((childCenter - center).toFloat())
  } else {
    animateScrollToItem(index)
  }
}

fun lerp(start: Float, stop: Float, fraction: Float): Float {
  return start + fraction * (stop - start)
}

fun StaticLayout.maxLineWidth(): Int {
  var maxWidth = 0f;
  for (i in 0 until lineCount) {
    maxWidth = maxWidth.coerceAtLeast(getLineWidth(i))
  }
  return maxWidth.toInt()
}
