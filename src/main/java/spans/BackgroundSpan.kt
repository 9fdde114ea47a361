package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * A bar of the given colour and height along the bottom of a calendar day cell whose height is
 * tileHeight (the day's text sits centred in the cell).
 */
class BackgroundSpan(
    private val color: Int,
    private val height: Int,
    private val tileHeight: Int,
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int,
    ) {
        val cellBottom = top + (tileHeight + (bottom - top)) / 2f
        val oldColor = paint.color
        paint.color = color
        canvas.drawRect(left.toFloat(), cellBottom - height, right.toFloat(), cellBottom, paint)
        paint.color = oldColor
    }
}
