/*
 * Draws a filled rounded badge with a count label centred in it, taking text size and corner
 * radius from the bounds at each draw. The edge value squares off one side's corners, and the
 * label is fixed at construction.
 */
package ui.badge

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class CountBadgeDrawable(
    private val edge: Int,
    count: Int,
    typeface: Typeface,
    fillColor: Int,
    textColor: Int
) : Drawable() {
    private val label = count.toString()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        this.typeface = typeface
        textAlign = Paint.Align.CENTER
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fillColor
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val width = b.width()
        val height = b.height()

        // Integer steps give about three quarters of the height: 40 gives 30, but 30 gives 21
        // because 15 / 2 truncates to 7.
        val textSize = (height / 2) / 2 * 3
        // A width of 80 gives a radius of 10.
        val cornerRadius = width / CORNER_DIVISOR.toFloat()

        canvas.drawRoundRect(RectF(b), cornerRadius, cornerRadius, fillPaint)
        // Edge 2 squares off the right corners, edge 1 the left ones
        when (edge) {
            // Edge values other than 1 or 2 keep all four corners round.
            2 -> canvas.drawRect(
                b.right - cornerRadius,
                b.top.toFloat(),
                b.right.toFloat(),
                b.bottom.toFloat(),
                fillPaint
            )

            1 -> canvas.drawRect(
                b.left.toFloat(),
                b.top.toFloat(),
                cornerRadius + b.left,
                b.bottom.toFloat(),
                fillPaint
            )
        }

        textPaint.textSize = textSize.toFloat()
        val rect = Rect()
        textPaint.getTextBounds(label, 0, label.length, rect)
        canvas.drawText(
            label,
            b.left.toFloat() + width / 2,
            b.top.toFloat() + height / 2 - rect.exactCenterY(),
            textPaint
        )
    }

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE

    companion object {
        const val CORNER_DIVISOR = 8
    }
}
