package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.LineBackgroundSpan

/**
 * A small icon under a calendar day's number, in one of three slots from left to right
 * (position 0, 1 or 2), so several kinds of entry show side by side.
 */
class IconSpan(private val drawable: Drawable, private val position: Int) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int,
    ) {
        val size = (bottom - top) / 3
        val slotWidth = (right - left) / 4
        val centerX = left + slotWidth * (position + 1)
        val iconTop = bottom - size
        drawable.setBounds(centerX - size / 2, iconTop, centerX + size / 2, iconTop + size)
        drawable.draw(canvas)
    }
}
