/*
 * Draws a horizontal progress bar clipped to a rounded rectangle: a three-colored segmented track
 * shows from the left up to the progress percentage, and a fill color covers the rest. Each
 * progress change is stored as a percent and invalidates the view. onLayout rebuilds the rounded
 * clip path from the view size, and onSizeChanged gives the segment drawable the same size; onDraw
 * reads both of these.
 */
package com.dordevan.pregnancy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.britezo.ovia.utils.ThemeUtils
import kotlin.math.roundToInt
import com.britezo.pregnancy.R

@StabilityInferred(parameters = 0)
internal class DashboardProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val segments = SegmentDrawable(RectShape())
    /**
     * A percentage, used as given by onDraw; nothing here clamps it to 0..100.
     */
    private var progress = 0
    private val fillPaint = Paint().apply {
        color = ThemeUtils.getAttrColor(context, R.attr.progressFill)
    }

    private val bounds = RectF()
    private val clipPath = Path()
    private val cornerRadius: Float

    init {
        cornerRadius = resources.getDimension(R.dimen.cornerRadius)
    }

    /**
     * Worked example: 20 weeks and 3 days is 143 days, 143 / 280 * 100 = 51.07, which rounds to
     * 51.
     */
    fun setGestationAge(weeks: Int, days: Int) {
        // progress in percent of 280 days
        setProgress(((weeks * 7 + days) / 280f * 100).roundToInt())
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Make rounded corners
        canvas.clipPath(clipPath)

        val left = segments.bounds.left
        val right = segments.bounds.right
        // Integer arithmetic: with right = 300 and progress = 51, 15300 / 100 gives 153. The
        // drawable's bounds start at 0, so right equals the width.
        val x = progress * right / 100
        // dw is the bar height, so y2 ends up at the bottom of the segment bounds.
        val dw = segments.bounds.bottom - segments.bounds.top
        val y1 = segments.bounds.top
        val y2 = y1 + dw
        //fill progress rect
        canvas.drawRect(x.toFloat(), y1.toFloat(), right.toFloat(), y2.toFloat(), fillPaint)
        //draw segments
        canvas.save()
        // The segments drawable fills its whole clip with drawColor. Clipping to left..x keeps the
        // segments on the completed part only, and save/restore stops this clip from applying to
        // later drawing.
        canvas.clipRect(left, y1, x, y2)
        segments.draw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Local coordinates, because the clip path is applied to this view's own canvas, not the
        // parent's.
        bounds.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The drawable's bounds are what onDraw uses to work out the progress x and the bar
        // height.
        segments.setBounds(0, 0, w, h)
    }

    /**
     * Inner class so that it can read the view's context and resources. It paints the background,
     * then three thirds of the width with a divider line at 1/3 and at 2/3. With width 301,
     * segmentWidth is 100, so the last segment spans 200..301 and takes the leftover pixel.
     */
    inner class SegmentDrawable(shape: Shape) : ShapeDrawable(shape) {
        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val width = bounds.right - bounds.left
            val height = bounds.bottom - bounds.top

            // Both paints and their colors are set up again on every draw call.
            val paint = Paint()
            val segmentWidth = width / 3

            val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, R.color.dividerColor)
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2F,
                    resources.displayMetrics
                )
            }

            // drawColor covers the canvas's current clip, not just the bounds, so only the
            // caller's clip limits it.
            canvas.drawColor(
                ThemeUtils.getAttrColor(
                    context,
                    R.attr.progressBackground
                )
            )

            paint.color = ContextCompat.getColor(context, R.color.segmentColor1)
            canvas.drawRect(
                bounds.left.toFloat(),
                0f,
                bounds.left + segmentWidth.toFloat(),
                height.toFloat(),
                paint
            )
            canvas.drawLine(
                bounds.left.toFloat() + segmentWidth,
                0f,
                bounds.left.toFloat() + segmentWidth,
                height.toFloat(),
                linePaint
            )

            paint.color = ContextCompat.getColor(context, R.color.segmentColor2)
            canvas.drawRect(
                bounds.left.toFloat() + segmentWidth,
                0f,
                bounds.left.toFloat() + segmentWidth * 2,
                height.toFloat(),
                paint
            )
            canvas.drawLine(
                bounds.left.toFloat() + segmentWidth * 2,
                0f,
                bounds.left.toFloat() + segmentWidth * 2,
                height.toFloat(),
                linePaint
            )

            paint.color = ContextCompat.getColor(context, R.color.segmentColor3)
            canvas.drawRect(
                bounds.left + segmentWidth * 2F,
                0f,
                bounds.right.toFloat(),
                height.toFloat(),
                paint
            )
        }

        /**
         * Alpha and color filters are ignored, and the drawable always reports itself as opaque.
         */
        override fun setAlpha(alpha: Int) = Unit
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
        @Suppress("DEPRECATION")
        override fun getOpacity() = PixelFormat.OPAQUE
    }
}
