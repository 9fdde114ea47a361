/*
 * Draws a filled rectangle of fixed height, rounded if requested, behind each line the span
 * covers. The rectangle is inset horizontally by a padding derived from its height and placed
 * vertically from the line's bottom and baseline.
 */
package ui.spans

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

class BackgroundRectSpan(
    private val color: Int,
    private val height: Int,
    private val lineHeight: Int,
    private val rounded: Boolean = false
) : LineBackgroundSpan {
    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lnum: Int
    ) {
        // The caller's Paint is recolored only for this draw and restored afterwards, so later
        // drawing keeps its color.
        val originalColor = paint.color
        if (color != Color.TRANSPARENT) {
            paint.color = color

            val padding = 0.75f * height
            // With height 20 (padding 15), lineHeight 60, bottom 50 and baseline 40, the result is
            // (60-15-50-10) × -0.5 = 7.5, so the rectangle spans 7.5 to 27.5. The top argument is
            // not used.
            val lineInset = (lineHeight - padding - bottom - (bottom - baseline)) * -0.5f
            val rect = RectF(
                left + padding,
                lineInset,
                right - padding,
                lineInset + height
            )

            if (rounded) {
                canvas.drawRoundRect(rect, 6f, 6f, paint)
            } else {
                canvas.drawRect(rect, paint)
            }
        }
        paint.color = originalColor
    }

    private companion object
}
