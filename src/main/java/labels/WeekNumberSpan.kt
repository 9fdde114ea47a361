/*
 * Draws a fixed label on each line the span covers, in its own typeface, colour and size. It swaps
 * these into the layout's Paint and restores them afterwards, so later text keeps its look.
 */
package labels

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.style.LineBackgroundSpan

/** The pregnancy week number, drawn small in the top left corner of the week's first day. */
class WeekNumberSpan(
    private val typeface: Typeface,
    private val color: Int,
    private val textSize: Float,
    private val text: String,
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int,
    ) {
        val oldTypeface = paint.typeface
        val oldColor = paint.color
        val oldSize = paint.textSize
        paint.typeface = typeface
        paint.color = color
        paint.textSize = textSize
        // This draws this.text, the span's label, not the line's text parameter; a baseline of top
        // plus textSize keeps the letters below the line's top edge.
        canvas.drawText(this.text, left.toFloat(), top + textSize, paint)
        paint.typeface = oldTypeface
        paint.color = oldColor
        paint.textSize = oldSize
    }
}
