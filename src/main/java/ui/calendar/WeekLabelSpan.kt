/*
 * Draws a week label behind a line of text: the weeks string is painted right-aligned in its own
 * paint and placed using the measured size of "00". Nothing is drawn when the string is empty.
 */
package ui.calendar

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.style.LineBackgroundSpan

class WeekLabelSpan(
    private val typeface: Typeface,
    private val textColor: Int,
    private val textSize: Float,
    private val weeks: String
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int,
        bottom: Int, text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        val drawWeekPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.RIGHT
            this.typeface = this@WeekLabelSpan.typeface
            this.textSize = this@WeekLabelSpan.textSize
            this.color = textColor
        }

        Rect().let {
            // The bounds of "00" set the position. With RIGHT alignment the label ends at left
            // plus that width plus 18 px, and its baseline sits one "00" height below the line's
            // top.
            drawWeekPaint.getTextBounds("00", 0, 2, it)
            if (weeks.isNotEmpty()) {
                canvas.drawText(
                    weeks,
                    left + it.width() + 18f,
                    (top + it.height()).toFloat(),
                    drawWeekPaint
                )
            }
        }
    }

    companion object
}
